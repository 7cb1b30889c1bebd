/*
 * Runs on IntentService's worker thread, handling one Intent at a time. It streams the URL from
 * getDownloadUrl into F.downloadFolder and then opens the system installer on the saved file.
 * Subclasses change only where the URL comes from.
 */
package com.dradetia.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dradetia.app.F;
import com.dradetia.app.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK到F.downloadFolder，完成后交给系统安装。下载地址在extra "apk_download_url"中。
 */
public class UpdateService extends IntentService {
	private static final String TAG = "UpdateService";

	public UpdateService() {
		super(TAG);
	}

	/** 下载地址 */
	protected String getDownloadUrl(Intent intent) {
		return intent.getStringExtra("apk_download_url");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = getDownloadUrl(intent);
		File folder = new File(F.downloadFolder);
		folder.mkdirs();
		// A URL ending in /app-release.apk is saved as app-release.apk, replacing any older file
		// with that name.
		File apk = new File(folder, Uri.parse(url).getLastPathSegment());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			LogUtil.i(TAG, "下载失败：" + e);
			// After any failure nothing is installed.
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// getUriForFile succeeds only if a FileProvider with this authority, the package name plus
		// ".fileProvider", covers the download folder.
		install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", apk),
				"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a service. The read grant lets the
		// installer open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(install);
	}
}
