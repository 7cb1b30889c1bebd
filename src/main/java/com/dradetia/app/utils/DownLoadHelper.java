/*
 * Starts DownloadService with the download URL and a title in its intent extras, stopping any
 * running instance first so the service starts again with the new values.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.content.Intent;

import com.dradetia.app.service.DownloadService;

/**
 * 下载轮子
 */
public class DownLoadHelper {

    public static void openDownLoadService(Context mContext, String downurl, String newVersionName) {
        LogUtil.i("DownLoadHelper"," url="+downurl+" newVersionName="+newVersionName);
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("download_url", downurl);                // 下载路径
        intent.putExtra("title", newVersionName);// 下载标题
        mContext.stopService(intent);
        mContext.startService(intent);

    }

}
