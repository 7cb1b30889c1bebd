/*
 * Deletes the plain files directly inside a folder and leaves subfolders and their contents.
 */
package com.dradetia.app.utils;

import java.io.File;

/**
 * 图片文件工具
 */
public class ImageTools {

	/** 删除文件夹里的所有文件 */
	public static void deleteAllPhoto(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path is missing or not a directory, and then nothing is
		// deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
