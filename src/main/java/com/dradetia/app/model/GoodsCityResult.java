/*
 * Pairs the result code with a city name string.
 */
package com.dradetia.app.model;

/**
 * 商品所在城市
 */
public class GoodsCityResult {

	private int result;
	private String city;

	public int getResult() {
		return result;
	}

	public String getCity() {
		return city;
	}
}
