/*
 * Displays remote images through the shared Universal-Image-Loader via one lazily created
 * singleton. The simple overload uses the loader's configured defaults. The other overloads build
 * fresh options on each call from placeholder resources, a corner radius and a cache flag, then
 * pass an optional listener.
 */
package com.dradetia.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载（Universal-Image-Loader，由ImageLoaderUtil.init初始化）。
 */
public class ImageViewLoader {

	private static ImageViewLoader instance;

	public static synchronized ImageViewLoader getInstance() {
		if (instance == null) {
			instance = new ImageViewLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * @param loadingRes 加载中显示的图片
	 * @param emptyRes 地址为空时显示的图片
	 * @param failRes 加载失败显示的图片，0为不显示
	 * @param roundPx 圆角半径（像素），0为不做圆角
	 * @param cache 是否缓存到内存和磁盘
	 */
	public void displayImage(String url, ImageView imageView, int loadingRes, int emptyRes, int failRes,
			int roundPx, boolean cache) {
		// Delegates with a null listener.
		displayImage(url, imageView, loadingRes, emptyRes, failRes, roundPx, cache, null);
	}

	public void displayImage(String url, ImageView imageView, int loadingRes, int emptyRes, int failRes,
			int roundPx, boolean cache, SimpleImageLoadingListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes)
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer())
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
