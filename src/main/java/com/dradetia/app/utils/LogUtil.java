/*
 * Forwards info and error messages to android.util.Log unchanged.
 */
package com.dradetia.app.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
