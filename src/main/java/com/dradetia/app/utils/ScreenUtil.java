/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.dradetia.app.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算。
 */
public class ScreenUtil {

	/** dp转px */
	public static int dpTodx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 5
		// (4.5 + 0.5).
		return (int) (dp * density + 0.5f);
	}

	/** 屏幕宽度（px） */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
