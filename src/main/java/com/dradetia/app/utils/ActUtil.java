/*
 * Keeps one lazily created instance and turns a Bitmap into an in-memory JPEG input stream.
 */
package com.dradetia.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片转换工具。
 */
public class ActUtil {

	private static ActUtil instance;

	public static synchronized ActUtil getInstance() {
		if (instance == null) {
			instance = new ActUtil();
		}
		return instance;
	}

	/** Bitmap转成JPEG格式的输入流 */
	public InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; JPEG drops any alpha channel, and the whole encoded
		// image is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
