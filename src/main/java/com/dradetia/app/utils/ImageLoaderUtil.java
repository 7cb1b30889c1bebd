/*
 * Wraps the Universal-Image-Loader singleton. init configures it once with default options, and
 * the display methods hand it remote URIs or local file paths.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal-Image-Loader的封装。使用前MyApplication要先调用一次init。
 */
public class ImageLoaderUtil {

	/**
	 * Caches in memory and on disk, and decodes as RGB_565, which uses two bytes per pixel, half
	 * of ARGB_8888, with no alpha.
	 */
	private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** 初始化ImageLoader，应用启动时调用一次 */
	public static void init(Context context) {
		// The application context is used so that the configuration holds no activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(DEFAULT_OPTIONS)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 加载网络图片 */
	public static void display(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, DEFAULT_OPTIONS);
	}

	public static void display(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 加载本地图片，path是文件的绝对路径 */
	public static void displayFromSDCard(String path, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
