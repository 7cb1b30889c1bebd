/*
 * ImageView that zooms by changing its own view scale properties rather than the image matrix. The
 * constructor builds a pinch detector that clamps the scale, and onTouchEvent feeds it only after
 * enable(). getInfo captures the view's on-screen rectangle, and animaFrom and animaTo animate
 * translation and scale between that rectangle and another Info's. Both reset the transform first,
 * so the measurements are of the untransformed view.
 */
package com.dradetia.app.view.viewpagerindicator.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable()后可双指缩放（1到3倍）；
 * animaFrom从缩略图位置放大到自己的位置，animaTo缩回到缩略图位置。
 */
public class PhotoView extends ImageView {

    private static final long ANIMA_DURATION = 300;

    private boolean mEnabled;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by the gesture factor, then clamps it; e.g. 2.5
                // times 1.4 gives 3.5, which is kept at 3.
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** 打开缩放手势 */
    public void enable() {
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnabled) {
            mScaleDetector.onTouchEvent(event);
            // Multi-touch events are consumed here, so the ImageView's own handling only sees
            // single-finger touches.
            if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** 当前在屏幕上的位置 */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
    }

    /** 从info的位置放大到自己的位置，布局完成后开始 */
    public void animaFrom(final Info info) {
        // Posted so it runs after layout, when getInfo returns the final size.
        post(new Runnable() {
            @Override
            public void run() {
                // getLocationOnScreen includes view transforms, so they are cleared before
                // measuring.
                resetTransform();
                RectF to = getInfo().mRect;
                // A zero size would divide by zero in the scale below, so the animation is
                // skipped.
                if (to.width() == 0 || to.height() == 0) {
                    return;
                }
                // The smaller ratio fits the view inside the other rectangle; e.g. a 100x100
                // rectangle over a 400x800 view gives min(0.25, 0.125) = 0.125. The translation
                // uses center differences because scaling pivots around the view center by
                // default.
                float scale = Math.min(info.mRect.width() / to.width(), info.mRect.height() / to.height());
                setTranslationX(info.mRect.centerX() - to.centerX());
                setTranslationY(info.mRect.centerY() - to.centerY());
                setScaleX(scale);
                setScaleY(scale);
                animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f)
                        .setDuration(ANIMA_DURATION).start();
            }
        });
    }

    /** 缩回到info的位置，结束后执行completeCallBack并复原 */
    public void animaTo(Info info, final Runnable completeCallBack) {
        // Starts from the identity transform, so from is the view's resting rectangle.
        resetTransform();
        RectF from = getInfo().mRect;
        float scale = Math.min(info.mRect.width() / from.width(), info.mRect.height() / from.height());
        animate().translationX(info.mRect.centerX() - from.centerX())
                .translationY(info.mRect.centerY() - from.centerY())
                .scaleX(scale).scaleY(scale)
                .setDuration(ANIMA_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        completeCallBack.run();
                        // Reset after the callback so the view returns to its laid-out place and
                        // size.
                        resetTransform();
                    }
                }).start();
    }

    private void resetTransform() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }
}
