/*
 * Pairs a numeric result flag with an ArrayList of AddrItem addresses, read through getters only.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddrResult {

	private int result;
	private ArrayList<AddrItem> info;

	public int getResult() {
		return result;
	}

	public ArrayList<AddrItem> getInfo() {
		return info;
	}
}
