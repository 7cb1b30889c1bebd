/*
 * Clips the image to a rectangle with 5dp corners. On each draw it rebuilds the path from the
 * current size, and ImageView then paints inside that clip.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView，图片按圆角裁剪。
 */
public class SelectableRoundedImageView extends ImageView {

    private static final int CORNER_RADIUS_DP = 5;

    private final float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is the dp constant scaled by screen density.
        mRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
