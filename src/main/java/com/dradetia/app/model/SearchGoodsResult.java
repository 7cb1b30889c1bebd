/*
 * Pairs the result code with an ArrayList of GoodsItem matches, both read-only.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

/**
 * 搜索商品结果
 */
public class SearchGoodsResult {

	private int result;
	private ArrayList<GoodsItem> info;

	public int getResult() {
		return result;
	}

	public ArrayList<GoodsItem> getInfo() {
		return info;
	}
}
