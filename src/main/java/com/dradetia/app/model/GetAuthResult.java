/*
 * Holds a result code plus two counts, both stored as strings rather than numbers.
 */
package com.dradetia.app.model;

/**
 * 发布权限：可发布数和已发布数
 */
public class GetAuthResult {

	private int result;
	private String add_auth;
	private String goods_count;

	public int getResult() {
		return result;
	}

	public String getAdd_auth() {
		return add_auth;
	}

	public String getGoods_count() {
		return goods_count;
	}
}
