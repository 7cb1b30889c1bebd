/*
 * Pairs the result code with one GoodDetailsItem, exposed read-only.
 */
package com.dradetia.app.model;

/**
 * 商品详情
 */
public class GoodDetailsResult {

	private int result;
	private GoodDetailsItem info;

	public int getResult() {
		return result;
	}

	public GoodDetailsItem getInfo() {
		return info;
	}
}
