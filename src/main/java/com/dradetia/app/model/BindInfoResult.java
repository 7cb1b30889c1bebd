/*
 * Pairs the result code with a BindInfo payload, both read-only.
 */
package com.dradetia.app.model;

/**
 * 账号绑定信息
 */
public class BindInfoResult {

	private int result;
	private BindInfo info;

	public int getResult() {
		return result;
	}

	public BindInfo getInfo() {
		return info;
	}
}
