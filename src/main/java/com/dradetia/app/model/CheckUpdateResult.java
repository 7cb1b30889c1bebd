/*
 * Wraps a status code and a nested Data holding the newest version's integer code and its download
 * URL.
 */
package com.dradetia.app.model;

/**
 * 版本检查：status为0成功，data是最新版本
 */
public class CheckUpdateResult {

	private int status;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Being static, Data needs no outer instance to be created.
	 */
	public static class Data {
		private int versionCode;
		private String downloadUrl;

		public int getVersionCode() {
			return versionCode;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
