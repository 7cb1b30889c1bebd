/*
 * Holds a paged list of order items with an integer result code, and count and max values kept as
 * strings; every field is set and read through plain accessors with no checks.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class OrderListResult extends BaseData {

	private int result;
	private String count;
	private String max;
	private ArrayList<OrderItem> info;
	
	public void setResult(int result) {
		this.result = result;
	}
	public int getResult() {
		return result;
	}
	public void setInfo(ArrayList<OrderItem> info) {
		this.info = info;
	}
	public ArrayList<OrderItem> getInfo() {
		return info;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}
	public void setMax(String max) {
		this.max = max;
	}
	public String getMax() {
		return max;
	}
	
}
