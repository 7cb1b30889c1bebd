/*
 * Holds a result code and a message string, both read-only.
 */
package com.dradetia.app.model;

/**
 * 商城接口返回：result为1成功
 */
public class Result {

	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
