/*
 * Shows a camera focus frame. startFocus draws the frame in white, setFocused turns it green or
 * red and schedules mHideFocus to clear it one second later, and hideAll clears it at once. Each
 * of these only updates the shared rect and colour fields and invalidates, so all the drawing
 * happens in onDraw.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.ICameraHintView;

/**
 * 摄像头对焦提示：对焦中画白框，对焦成功变绿、失败变红，1秒后消失。
 */
public class CameraHintView extends View implements ICameraHintView {

    /**
     * When this is null, no frame is drawn.
     */
    private Rect mFocusRect;
    private int mFocusColor = Color.WHITE;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable mHideFocus = new Runnable() {
        @Override
        public void run() {
            mFocusRect = null;
            invalidate();
        }
    };

    public CameraHintView(Context context) {
        this(context, null);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp scaled by screen density, so the frame has the same physical width on
        // any display.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void startFocus(Rect rect) {
        // This cancels a pending hide from an earlier focus, so the old hide cannot erase the new
        // frame.
        removeCallbacks(mHideFocus);
        // The rect is copied, so later changes by the caller do not move the drawn frame.
        mFocusRect = new Rect(rect);
        mFocusColor = Color.WHITE;
        invalidate();
    }

    @Override
    public void setFocused(boolean success) {
        mFocusColor = success ? Color.GREEN : Color.RED;
        invalidate();
        postDelayed(mHideFocus, 1000);
    }

    /** 隐藏所有提示 */
    public void hideAll() {
        removeCallbacks(mHideFocus);
        mFocusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusRect != null) {
            mPaint.setColor(mFocusColor);
            canvas.drawRect(mFocusRect, mPaint);
        }
    }
}
