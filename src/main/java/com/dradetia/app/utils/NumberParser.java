/*
 * Parses integers after trimming spaces, e.g. " 12 " gives 12 and "1.5" gives 0.
 */
package com.dradetia.app.utils;

/**
 * 数字解析，格式不对时返回0
 */
public class NumberParser {

	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
