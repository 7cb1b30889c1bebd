/*
 * Takes one frame of a video file as a bitmap thumbnail.
 */
package com.dradetia.app.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频工具
 */
public class Mp4Utils {

    /**
     * 取视频的一帧作为缩略图，读不出时返回null
     */
    public static Bitmap createVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LogUtil.i("Mp4Utils", "createVideoThumbnail failed: " + path);
            return null;
        } finally {
            // Release runs on both paths so the retriever is freed, and a failure of release
            // itself is only printed.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
