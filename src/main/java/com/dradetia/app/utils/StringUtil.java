/*
 * Masks strings by keeping only a few leading and trailing characters around "***", and builds
 * random lowercase-alphanumeric strings.
 */
package com.dradetia.app.utils;

import java.util.Random;

public class StringUtil {

	/**
	 * A null or empty string is returned unchanged; "a" becomes "a***", "ab" becomes "a***b", and
	 * "zhang" becomes "z***g".
	 */
	public final static String retainHeadTail(String str){
		if(str != null && !"".equals(str)){
			if(str.length() == 1){
				str = str + "***";
			}else{
				char head = str.charAt(0);
				char tail = str.charAt(str.length()-1);
				str = head +"***" + tail;
			}
		}
		return str;
	}
	/**
	 * Example: "13812345678" with hn=3 and tn=4 gives "138***5678". A string no longer than hn+tn
	 * falls back to the one-char head and tail form, so "abc" with 2,2 gives "a***c".
	 */
	public final static String retainHeadTail(String str,int hn,int tn){
		if(str != null && !"".equals(str)){
			if(str.length() <= hn+tn){
				str = StringUtil.retainHeadTail(str);
			}else{
				String head = str.substring(0, hn);
				String tail = str.substring(str.length()-tn, str.length());
				str = head +"***" + tail;
			}
		}
		return str;
	}

	/**
	 * A length of zero or less skips the loop and returns ""; each call creates its own Random.
	 */
	public static String getRandomString(int length){ //length表示生成字符串的长度
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
		int number = random.nextInt(base.length());
		sb.append(base.charAt(number));
		}
		return sb.toString();
	}
}
