/*
 * Stand-in for the KSYun player's KSYTextureView: a plain stand-in of a renderer, a TextureView usable in layouts.
 * It decodes nothing: prepareAsync() reports prepared and start() reports that video rendering started (info 3),
 * on the main looper, as a player that reached the stream would.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

/**
 * The error listener is stored but never called, and any non-empty data source prepares, unlike
 * the KSYun player, which reports unreachable or bad streams through onError. release() drops
 * pending callbacks and listeners, so a posted prepared or render-start event never arrives
 * afterwards.
 */
public class KSYTextureView extends TextureView implements IMediaPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mScreenOnWhilePlaying;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    // Scaling, buffering, timeouts and foreground/background only matter to a real decoder; nothing to do here.
    public void setVideoScalingMode(int mode) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void runInForeground() {
    }

    public void runInBackground(boolean keepAudio) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
        setKeepScreenOn(screenOn && mPlaying);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        mDataSource = path;
    }

    public void prepareAsync() {
        if (mDataSource == null) {
            throw new IllegalStateException("setDataSource was not called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        if (mScreenOnWhilePlaying) {
            setKeepScreenOn(true);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaying && mOnInfoListener != null) {
                    mOnInfoListener.onInfo(KSYTextureView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
        mDataSource = null;
        mOnPreparedListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
    }
}
