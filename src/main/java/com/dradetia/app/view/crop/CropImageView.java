/*
 * ImageView that centers the image and overlays a movable crop frame kept in view coordinates. The
 * frame is created lazily, on the first draw or query, at 80% of the displayed image, and it is
 * square after setSquare(true). Dragging moves the frame without resizing it, clamped to the
 * displayed image bounds. getCropRectInBitmap inverts the image matrix to turn the frame into
 * source-bitmap pixels, which CropImageActivity uses to cut the bitmap.
 */
package com.dradetia.app.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示待裁剪的图片和裁剪框，裁剪框外变暗，可以拖动裁剪框。
 */
public class CropImageView extends ImageView {

    /**
     * Crop frame in view coordinates; it stays null until initCropRect runs, and while it is null
     * touches are ignored.
     */
    private RectF mCropRect;
    private boolean mSquare;
    private float mLastX, mLastY;
    private Paint mDimPaint = new Paint();
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mDimPaint.setColor(Color.parseColor("#99000000"));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSquare(boolean square) {
        mSquare = square;
        // Clearing the frame makes the next draw rebuild it with the new shape.
        mCropRect = null;
        invalidate();
    }

    /** 图片在控件里显示的区域 */
    private RectF getImageBounds() {
        Drawable d = getDrawable();
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix maps drawable pixels into the content area, so the padding offset is
        // added to get view coordinates.
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    /** 第一次用到时把裁剪框放在图片中间，边长是图片的80% */
    private void initCropRect() {
        if (mCropRect == null) {
            RectF bounds = getImageBounds();
            float w = bounds.width() * 0.8f;
            float h = bounds.height() * 0.8f;
            if (mSquare) {
                // Square mode takes the shorter side; e.g. a displayed 1000x600 image gives
                // 800x480, which becomes 480x480.
                w = h = Math.min(w, h);
            }
            mCropRect = new RectF(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                    bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        initCropRect();
        // Four rectangles dim the areas above, below, left and right of the frame, so the frame
        // itself is never dimmed.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mDimPaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                RectF bounds = getImageBounds();
                // Finger movement clamped so the frame edges stay inside bounds; e.g. with the
                // frame 10px right of the image's left edge, a move of -30 gives max(-10,
                // min(rightGap, -30)) = -10.
                float dx = Math.max(bounds.left - mCropRect.left,
                        Math.min(bounds.right - mCropRect.right, event.getX() - mLastX));
                float dy = Math.max(bounds.top - mCropRect.top,
                        Math.min(bounds.bottom - mCropRect.bottom, event.getY() - mLastY));
                mCropRect.offset(dx, dy);
                // The last position updates even when the move was clamped, so the frame does not
                // lag behind the finger after it hits an edge.
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    /** 裁剪框对应的原图区域（原图像素坐标） */
    public Rect getCropRectInBitmap() {
        initCropRect();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF r = new RectF(mCropRect);
        // Reverses getImageBounds: the padding is removed first, then the inverted matrix maps to
        // drawable pixels.
        r.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(r);
        Drawable d = getDrawable();
        Rect result = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        // Rounding can push an edge past the image, so the result is clipped to the drawable's
        // intrinsic size.
        result.intersect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return result;
    }
}
