/*
 * Reads this app's own versionCode from the package manager and passes any lookup exception on to
 * the caller.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

	/** 本应用的versionCode */
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
