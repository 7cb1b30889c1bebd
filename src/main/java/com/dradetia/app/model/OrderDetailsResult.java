/*
 * Wraps an order-details response: a status code, an automatic delivery time and the order
 * details, each set and read without checks.
 */
package com.dradetia.app.model;

/**
 * 订单详情结果
 */
public class OrderDetailsResult {
	//返回状态码
	private int result;

	//自动确认收货时间
	private AutoDeliverTime zd_time;

	//订单详情
	private OrderDetailsInfo info;

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return this.result;
	}

	public void setInfo(OrderDetailsInfo info) {
		this.info = info;
	}

	public OrderDetailsInfo getInfo() {
		return this.info;
	}

	public void setZd_time(AutoDeliverTime zd_time) {
		this.zd_time = zd_time;
	}

	public AutoDeliverTime getZd_time() {
		return this.zd_time;
	}
}
