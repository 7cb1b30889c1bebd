/*
 * Checks a set of runtime permissions, and either calls back at once or asks the system for only
 * the missing ones.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查。
 */
public class PermissionUtils {

	/**
	 * 权限都已授予时直接回调；否则向系统申请还没授予的权限，结果回到activity的onRequestPermissionsResult。
	 */
	public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode,
			PermissionRequestSuccessCallBack callBack) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			// The callback runs only here. When a request is made the callback is not kept, so the
			// activity must handle the grant result itself.
			callBack.onHasPermission();
		} else {
			// E.g. asking for camera and storage with camera already granted requests storage
			// alone.
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public interface PermissionRequestSuccessCallBack {
		void onHasPermission();
	}
}
