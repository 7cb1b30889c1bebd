package com.dradetia.app.model;

import java.util.ArrayList;

/**
 * Holds a list of goods entries with an integer result code and an integer max; unlike the order
 * list, max here is numeric rather than a string.
 */
public class PublishListResult {
	private int max;
	private int result;
	private ArrayList<PublishItem> info;
	
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	public void setInfo(ArrayList<PublishItem> good) {
		this.info = good;
	}
	public ArrayList<PublishItem> getInfo() {
		return info;
	}
	
	
}
