/*
 * Holds a lazily created, synchronized singleton with no other state or behavior.
 */
package com.dradetia.app.utils;

/**
 * 工具类单例（UploadFileTask1只取实例）。
 */
public class ClassUtils {

	private static ClassUtils instance;

	public static synchronized ClassUtils getInstance() {
		if (instance == null) {
			instance = new ClassUtils();
		}
		return instance;
	}
}
