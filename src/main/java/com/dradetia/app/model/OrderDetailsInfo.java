/*
 * Holds the details of one order: identifiers, address and contact, price totals, status strings,
 * the list of goods and two int flags. Prices and statuses are kept as strings, so any arithmetic
 * or comparison happens in callers after parsing. add_time is a long here, while OrderItem keeps
 * its add_time as a String.
 */
package com.dradetia.app.model;

import java.util.ArrayList;

public class OrderDetailsInfo {
	// 订单id
	private String order_id;

	// 订单编号
	private String order_sn;

	// 收货地址
	private String address;

	// 联系人名字
	private String consignee;

	// 商品总价
	private String total_goods_price;

	// 参考价
	private String total_reference_price;

	// 邮费
	private String total_shipping_fee;

	// 手续费
	private String total_hand_price;

	// 订单状态
	private String order_status;

	// 支付状态
	private String pay_status;

	// 发货状态
	private String shipping_status;

	// 实际支付价格
	private String total_final_price;

	// 商品数组
	private ArrayList<OrderGoodsItem> order_goods;

	// 下单时间
	private long add_time;

	// 手机号
	private String mobile;

	// 是否可以退款
	private int is_back;

	// 订单是否延迟了 ： 0 没有延迟  1 延迟了
	private int is_delay;

	// 退换货状态
	private String return_stat;

	/**
	 * True only when is_back is exactly 1. The default 0 and any other value give false.
	 */
	public boolean isBack() {
		return is_back == 1;
	}

	/**
	 * Only 1 counts as delayed, so a code other than 0 or 1 also gives false.
	 */
	public boolean isDelay() {
		return is_delay == 1;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id() {
		return this.order_id;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_sn() {
		return this.order_sn;
	}

	/**
	 * Returns the raw code, for callers that must tell apart values that isDelay treats alike.
	 */
	public int getIs_delay() {
		return is_delay;
	}

	public void setIs_delay(int is_delay) {
		this.is_delay = is_delay;
	}

	public int getIs_back() {
		return is_back;
	}

	public void setIs_back(int is_back) {
		this.is_back = is_back;
	}

	public void setTotal_hand_price(String total_hand_price) {
		this.total_hand_price = total_hand_price;
	}

	public String getTotal_hand_price() {
		return this.total_hand_price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return this.address;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsignee() {
		return this.consignee;
	}

	public void setTotal_goods_price(String total_goods_price) {
		this.total_goods_price = total_goods_price;
	}

	public String getTotal_goods_price() {
		return this.total_goods_price;
	}

	public void setTotal_reference_price(String total_reference_price) {
		this.total_reference_price = total_reference_price;
	}

	public String getTotal_reference_price() {
		return this.total_reference_price;
	}

	public void setTotal_shipping_fee(String total_shipping_fee) {
		this.total_shipping_fee = total_shipping_fee;
	}

	public String getTotal_shipping_fee() {
		return this.total_shipping_fee;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_status() {
		return this.order_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_status() {
		return this.pay_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	public String getShipping_status() {
		return this.shipping_status;
	}

	public void setTotal_final_price(String total_final_price) {
		this.total_final_price = total_final_price;
	}

	public String getTotal_final_price() {
		return this.total_final_price;
	}

	/**
	 * Returns the list itself, not a copy, so adding or removing items changes this order. It is
	 * null until set.
	 */
	public ArrayList<OrderGoodsItem> getOrder_goods() {
		return order_goods;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show up here.
	 */
	public void setOrder_goods(ArrayList<OrderGoodsItem> order_goods) {
		this.order_goods = order_goods;
	}

	/**
	 * Returned exactly as stored. This class does no conversion or formatting of the time.
	 */
	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getReturn_stat() {
		return return_stat;
	}

	public void setReturn_stat(String return_stat) {
		this.return_stat = return_stat;
	}
}
