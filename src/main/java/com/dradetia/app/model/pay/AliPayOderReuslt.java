/*
 * Holds the order fields as read-only strings, so neither the payable flag nor the total fee is a
 * number here.
 */
package com.dradetia.app.model.pay;

/**
 * 支付宝订单信息
 */
public class AliPayOderReuslt {

	private String is_payable;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;

	public String getIs_payable() {
		return is_payable;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}
}
