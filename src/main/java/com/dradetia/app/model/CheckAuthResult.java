/*
 * Pairs the result code with the AuthInfo data, read through getters only.
 */
package com.dradetia.app.model;

/**
 * 实名认证状态：0未认证，1已认证
 */
public class CheckAuthResult {

	private int result;
	private AuthInfo data;

	public int getResult() {
		return result;
	}

	public AuthInfo getData() {
		return data;
	}
}
