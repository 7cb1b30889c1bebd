/*
 * Describes one product entry by id, number, value and two price fields, one raw and one
 * formatted, all kept as strings with plain accessors.
 */
package com.dradetia.app.model;

public class ProductInfoItem {

	private String product_id;
	private String product_number;
	private String product_value;
	/**
	 * The formatted price is stored beside the raw one rather than computed from it, so the two
	 * agree only if whoever sets them keeps them in step.
	 */
	private String format_product_price;
	private String product_price;
	
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}
	public String getProduct_number() {
		return product_number;
	}
	public void setProduct_value(String product_value) {
		this.product_value = product_value;
	}
	public String getProduct_value() {
		return product_value;
	}
	public void setFormat_product_price(String format_product_price) {
		this.format_product_price = format_product_price;
	}
	public String getFormat_product_price() {
		return format_product_price;
	}
	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}
	public String getProduct_price() {
		return product_price;
	}
}
