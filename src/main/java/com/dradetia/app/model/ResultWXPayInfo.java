/*
 * Pairs a result code and message with the WXPayInfo parameters held in data.
 */
package com.dradetia.app.model;

/**
 * 微信支付参数
 */
public class ResultWXPayInfo {

	private int result;
	private String msg;
	private WXPayInfo data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public WXPayInfo getData() {
		return data;
	}
}
