/*
 * Carries the outcome of a single order operation: an integer result code plus the order id,
 * serial, order status and pay status, all held as strings.
 */
package com.dradetia.app.model;

public class OrderResult {

	/**
	 * result is the only numeric field; the status fields are strings, so any test against them
	 * compares text, not numbers.
	 */
	private int result;
	private String order_id;
	private String order_sn;
	private String order_status;
	private String pay_status;

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_status() {
		return pay_status;
	}
}
