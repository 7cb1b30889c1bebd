/*
 * Stand-in for the SVGA player's SVGAImageView: an ImageView that plays the SVGADrawable it holds. startAnimation()
 * plays it the set number of loops (0: forever) on the main looper, telling the callback of each repeat and, at
 * the end, onFinished().
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLoops;
    private SVGACallback mCallback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void startAnimation() {
        mHandler.removeCallbacksAndMessages(null);
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            playLoop(((SVGADrawable) drawable).videoItem.durationMillis, 1);
        }
    }

    private void playLoop(final long durationMillis, final int loop) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoops > 0 && loop >= mLoops) {
                    if (mCallback != null) {
                        mCallback.onFinished();
                    }
                    return;
                }
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
                playLoop(durationMillis, loop + 1);
            }
        }, durationMillis);
    }
}
