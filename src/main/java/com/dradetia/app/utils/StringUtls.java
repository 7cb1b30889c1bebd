/*
 * Returns the string's UTF-16 length, e.g. "ab" gives 2.
 */
package com.dradetia.app.utils;

/**
 * 字符串工具。
 */
public class StringUtls {

	/** 字符个数，用作span的结束位置 */
	public static int getCount(String str) {
		return str.length();
	}
}
