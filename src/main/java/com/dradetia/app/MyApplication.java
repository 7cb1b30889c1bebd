/*
 * Application subclass that keeps itself in a static field and, when the process starts,
 * initialises F, MyPreferences and the image loader in that order, before any Activity runs.
 */
package com.dradetia.app;

import android.app.Application;

import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.MyPreferences;

/**
 * 应用入口：启动时初始化全局数据（F）、偏好设置和图片加载。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication application;

	public static MyApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		F.init(this);
		MyPreferences.getPreferences().init(this);
		ImageLoaderUtil.init(this);
	}
}
