/*
 * Decides whether a file is an image from its name's extension alone, ignoring case and never
 * reading the file.
 */
package com.dradetia.app.utils;

/**
 * 文件工具
 */
public class Utility {

	/** 按扩展名判断是否图片 */
	public static boolean isImage(String fileName) {
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp");
	}
}
