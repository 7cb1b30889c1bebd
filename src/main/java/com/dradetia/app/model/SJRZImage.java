/*
 * Pairs the result code with one image address string.
 */
package com.dradetia.app.model;

/**
 * 商家入驻图片：info是图片地址
 */
public class SJRZImage {

	private int result;
	private String info;

	public int getResult() {
		return result;
	}

	public String getInfo() {
		return info;
	}
}
