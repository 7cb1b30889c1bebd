/*
 * Pairs the result code with a List of GoodsItem entries, both read-only.
 */
package com.dradetia.app.model;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListResult {

	private int result;
	private List<GoodsItem> info;

	public int getResult() {
		return result;
	}

	public List<GoodsItem> getInfo() {
		return info;
	}
}
