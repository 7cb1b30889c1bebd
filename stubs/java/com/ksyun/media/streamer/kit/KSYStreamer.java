/*
 * Stand-in for the KSYun streamer's KSYStreamer (camera capture and push): a plain stand-in of a device. It pushes
 * nothing, but its calls succeed and report on the main looper the info codes a working device reports:
 * startCameraPreview() -> 1000 (camera ready), startStream() -> 0 (stream opened).
 */
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {

    private static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    private static final int KSY_STREAMER_CAMERA_INIT_DONE = 1000;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CameraCapture mCameraCapture = new CameraCapture();
    private final GLRender mGLRender = new GLRender();
    private final ImgTexFilterMgt mFilterMgt = new ImgTexFilterMgt();
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private boolean mPreviewing;
    private boolean mStreaming;

    public KSYStreamer(Context context) {
    }

    // The push URL, frame rates, bitrates, resolutions, encoder, preview view and the other settings below only
    // shape what a real device sends and where; the stand-in sends nothing.
    public void setUrl(String url) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoBitrate(int initBitrate, int maxBitrate, int minBitrate) {
    }

    public void setAudioBitrate(int bitrate) {
    }

    public void setPreviewResolution(int index) {
    }

    public void setTargetResolution(int index) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setEnableAutoRestart(boolean enable, int intervalMillis) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mFilterMgt;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public CameraCapture getCameraCapture() {
        return mCameraCapture;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void startCameraPreview() {
        if (!mPreviewing) {
            mPreviewing = true;
            postInfo(KSY_STREAMER_CAMERA_INIT_DONE);
        }
    }

    public void stopCameraPreview() {
        mPreviewing = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean startStream() {
        if (mStreaming) {
            return false;
        }
        mStreaming = true;
        postInfo(KSY_STREAMER_OPEN_STREAM_SUCCESS);
        return true;
    }

    public boolean stopStream() {
        boolean wasStreaming = mStreaming;
        mStreaming = false;
        return wasStreaming;
    }

    /** The stand-in's front and back cameras are alike; nothing changes. */
    public void switchCamera() {
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPreviewing = false;
        mStreaming = false;
        mOnInfoListener = null;
        mOnErrorListener = null;
    }

    private void postInfo(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
