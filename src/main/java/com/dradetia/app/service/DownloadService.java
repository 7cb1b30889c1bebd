/*
 * Overrides only getDownloadUrl, so UpdateService's onHandleIntent does the download and install.
 */
package com.dradetia.app.service;

import android.content.Intent;

/**
 * 与UpdateService相同的下载安装，下载地址在extra "download_url"中（extra "title"是版本名，下载不需要）。
 */
public class DownloadService extends UpdateService {

	@Override
	protected String getDownloadUrl(Intent intent) {
		return intent.getStringExtra("download_url");
	}
}
