/*
 * Formats money amounts as strings with two decimals.
 */
package com.dradetia.app.utils;

import java.math.BigDecimal;

/**
 * 金额计算
 */
public class Arith {

	/** 金额保留两位小数，如12.5为"12.50" */
	public static String convert2Price(double money) {
		// Built from Double.toString, so 2.675 gives "2.68".
		return new BigDecimal(Double.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
