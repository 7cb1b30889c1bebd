/*
 * Thin wrappers over android.util.Log, with an error overload that uses a fixed default tag.
 */
package com.dradetia.app.utils;

import android.util.Log;

/**
 * 日志工具，不带tag时用默认tag
 */
public class L {

	private static final String TAG = "dradetia";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
