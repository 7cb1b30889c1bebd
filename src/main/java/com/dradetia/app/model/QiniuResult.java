/*
 * Pairs the result code with the info string, both read-only.
 */
package com.dradetia.app.model;

/**
 * 七牛上传token：result为0成功，info是token
 */
public class QiniuResult {

	private int result;
	private String info;

	public int getResult() {
		return result;
	}

	public String getInfo() {
		return info;
	}
}
