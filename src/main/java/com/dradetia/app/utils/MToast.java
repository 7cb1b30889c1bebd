/*
 * Shows short toasts from either a string or a string resource id.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class MToast {

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
