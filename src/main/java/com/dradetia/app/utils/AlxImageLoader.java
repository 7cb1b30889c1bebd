/*
 * Loads local image files into ImageViews as downsampled bitmaps. setAsyncBitmapFromSD tags the
 * view with a path-and-width key, shows a cached bitmap at once if there is one, or else clears
 * the view and runs decode, either on a shared three-thread pool or on the calling thread. Decoded
 * bitmaps go into a process-wide LRU cache shared by all instances. They are set on the view
 * through a main-thread Handler only if the view's tag still matches the key.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：按目标宽度采样解码，在后台线程解码，结果放进内存缓存。
 */
public class AlxImageLoader {
	private static final String TAG = "AlxImageLoader";

	/**
	 * The cache is sized in bytes: its capacity is one eighth of the VM's max heap, and each entry
	 * counts its getByteCount, so a 64 MB heap allows about 8 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	public AlxImageLoader(Context context) {
	}

	/**
	 * @param path 图片的本地路径
	 * @param reqWidth 目标宽度（像素），按它计算采样率
	 * @param highQuality true用ARGB_8888解码，false用RGB_565
	 * @param useCache 是否使用内存缓存
	 * @param async true在后台线程解码，false在当前线程解码
	 */
	public void setAsyncBitmapFromSD(final String path, final ImageView imageView, final int reqWidth,
			final boolean highQuality, final boolean useCache, boolean async) {
		// Width is part of the key, so the same file at 200 and at 400 px is cached twice.
		final String key = path + "_" + reqWidth;
		// 列表里的ImageView会被复用，用tag判断解码完成时它是否还显示这张图
		imageView.setTag(key);
		Bitmap cached = useCache ? CACHE.get(key) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so that a recycled view doesn't show its previous picture while decoding.
		imageView.setImageDrawable(null);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, reqWidth, highQuality);
				if (bitmap == null) {
					LogUtil.i(TAG, "decode failed: " + path);
					return;
				}
				if (useCache) {
					CACHE.put(key, bitmap);
				}
				// Even when async is false the result is posted, so it is set on a later main-loop
				// pass, not before this method returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		};
		if (async) {
			EXECUTOR.execute(task);
		} else {
			task.run();
		}
	}

	private static Bitmap decode(String path, int reqWidth, boolean highQuality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while half the width still reaches reqWidth, e.g. outWidth 4000
		// and reqWidth 500 give 8, because 4000/16=250 is below 500. A reqWidth of 0 or less keeps
		// 1.
		while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
