/*
 * Records the screen size into shared fields for other code to read.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.dradetia.app.F;

/**
 * 把屏幕宽高写到全局变量F.mDisplayWidth和F.mDisplayHeight。
 */
public class ScreenUtils {

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Values are read once, so after a rotation the fields keep the old numbers until this
		// runs again.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		F.mDisplayWidth = dm.widthPixels;
		F.mDisplayHeight = dm.heightPixels;
		LogUtil.i("ScreenUtils", "width = " + F.mDisplayWidth + " height = " + F.mDisplayHeight);
	}
}
