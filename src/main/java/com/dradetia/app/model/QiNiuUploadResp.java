/*
 * Holds only the key string returned by an upload.
 */
package com.dradetia.app.model;

/**
 * 七牛上传返回
 */
public class QiNiuUploadResp {

	private String key;

	public String getKey() {
		return key;
	}
}
