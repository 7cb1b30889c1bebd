/*
 * Holds one line of an order's goods: id, name, thumbnail, quantity and prices, all as strings.
 * Quantity and prices therefore need parsing before any arithmetic.
 */
package com.dradetia.app.model;

public class OrderGoodsItem {
	// 商品id
	private String goods_id;

	// 商品名
	private String goods_name;

	// 商品缩略图
	private String goods_thumb;

	// 购买数量
	private String goods_number;

	// 商品单价
	private String product_price;

	// 参考价
	private String ref_price;

	// 邮费
	private String shipping_fee;

	// 手续费
	private String hand_price;

	/**
	 * goods_id is written through setGods_id, not through a setter whose name matches the getter
	 * getGoods_id.
	 */
	public void setGods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_id() {
		return this.goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_name() {
		return this.goods_name;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_thumb() {
		return this.goods_thumb;
	}

	/**
	 * goods_number is a string, so "2" and "02" are stored differently and compare unequal as
	 * strings.
	 */
	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_number() {
		return this.goods_number;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_price() {
		return this.product_price;
	}

	public void setRef_price(String ref_price) {
		this.ref_price = ref_price;
	}

	public String getRef_price() {
		return this.ref_price;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getShipping_fee() {
		return this.shipping_fee;
	}

	public void setHand_price(String hand_price) {
		this.hand_price = hand_price;
	}

	public String getHand_price() {
		return this.hand_price;
	}

}
