/*
 * Turns a plain ImageView into a zoomable viewer by drawing it with an image matrix built from two
 * parts: a base matrix that fits the drawable into the view, and a supplementary matrix that
 * gestures change. Touch events go to a tap detector and a ScaleDragDetector, which call back
 * onScale, onDrag and onFling. Each of these edits the supplementary matrix and then runs
 * checkAndDisplayMatrix, which pulls the image back into the view before setting the combined
 * matrix. Flings run frame by frame in a FlingRunnable posted to the view, and the next touch-down
 * cancels it. update() resets both matrices; it runs from the constructor and whenever the
 * laid-out size changes.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dradetia.app.adapter.my.gestures.GestureDetector;
import com.dradetia.app.adapter.my.gestures.OnGestureListener;
import com.dradetia.app.adapter.my.scrollerproxy.ScrollerProxy;

/**
 * 让普通ImageView支持双指缩放（1到3倍）、拖动、快速滑动和双击缩放；单击图片回调OnPhotoTapListener。
 * 图片先按FIT_CENTER放进控件（基础矩阵），手势改的是叠加在上面的矩阵。换了图片后调用update()。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These are limits on the supplementary scale, where 1 is the fitted size; MID_SCALE is also
     * the double-tap target.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Gestures change only this matrix. It holds only uniform scales and translations, which
     * getScale relies on.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * A reused buffer for the base matrix followed by the supplementary one, so no Matrix is
     * allocated per frame.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * A scratch array that getScale fills on each call.
     */
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnPhotoTapListener mPhotoTapListener;
    /**
     * The fling in progress, kept so the next touch-down can stop it.
     */
    private FlingRunnable mCurrentFlingRunnable;
    /**
     * The last laid-out size, so onGlobalLayout resets the zoom only when the size really changes.
     */
    private int mLastWidth, mLastHeight;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // setImageMatrix takes effect only with the MATRIX scale type, so this must stay set.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        // Taps outside the drawn image, such as in the margins beside a
                        // letterboxed photo, are not reported, and the method returns false.
                        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            // Coordinates are made relative to the drawn image: with rect.left at
                            // 50 and a width of 300, a tap at x 125 gives 0.25.
                            mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                    (e.getY() - rect.top) / rect.height());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Below MID_SCALE the tap zooms to 2; otherwise it goes back to 1. From a
                        // scale of 1.5, the factor passed is 2 / 1.5 ≈ 1.33, centred on the tap.
                        float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        onScale(target / getScale(), e.getX(), e.getY());
                        return true;
                    }
                });
        // If the view has no size yet, update() leaves the base matrix as the identity, and the
        // layout callback fits the image once a size arrives.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** 图片或控件大小变了以后重新计算，缩放复原 */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = getImageViewWidth();
        int viewHeight = getImageViewHeight();
        // Reset first so that, with no drawable or a zero-sized view, the base is the identity
        // instead of a stale fit.
        mBaseMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio: an 800×400 drawable in a 400×400 area scales by 0.5
            // to 400×200 and is offset 100 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Resetting the supplementary matrix drops any zoom and pan the user had applied.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onGlobalLayout() {
        int width = mImageView.getWidth();
        int height = mImageView.getHeight();
        // Global layout fires for many reasons; calling update() each time would throw away the
        // current zoom.
        if (width != mLastWidth || height != mLastHeight) {
            mLastWidth = width;
            mLastHeight = height;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops a running fling so the finger takes over the image immediately.
            cancelFling();
        }
        // Both detectors see every event, so taps, drags and pinches are recognised from the same
        // stream. Returning true keeps the later events of the gesture coming to this listener.
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress the scale focus handles movement, so translating as well
        // would move the image twice.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The resulting scale is clamped, not the factor: at scale 2.5 a factor of 1.5 would reach
        // 3.75, so the target becomes 3 and the applied factor 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A new runnable with fresh scroller state is created for each fling.
        mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.postOnAnimation(mCurrentFlingRunnable);
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            // Forcing the scroller to finish makes the next run() return without reposting, which
            // ends the frame loop.
            mCurrentFlingRunnable.mScroller.forceFinished(true);
            mCurrentFlingRunnable = null;
        }
    }

    private float getScale() {
        // Reads only the x scale of the supplementary matrix, so the result is the zoom relative
        // to the fitted size and ignores the base matrix's own scale.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the supplementary matrix after the base one, so pan and zoom act in
        // view coordinates on the already fitted image.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** 图片当前显示的区域（控件坐标），没有图片时为null */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Starts from the drawable's intrinsic bounds and maps them through the full draw matrix
        // to find where the image lands in the view.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /** 图片比控件小的方向上居中，比控件大的方向上不留空白 */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            // For a view 400 wide: an image 300 wide at left 20 gives dx = 50 − 20 = 30; an image
            // 800 wide at left 30 gives dx = −30; the same image with its right edge at 350 gives
            // dx = 50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction is folded into the supplementary matrix, so later gestures start from
            // the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // The matrix is set even with no drawable, so the view always shows the current
        // combination.
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private int getImageViewWidth() {
        // The width available for the image, excluding padding; before layout this is zero or
        // negative.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    public interface OnPhotoTapListener {
        /**
         * @param x 点击位置在图片宽度上的比例（0到1）
         * @param y 点击位置在图片高度上的比例（0到1）
         */
        void onPhotoTap(View view, float x, float y);
    }

    /** 快速滑动：由ScrollerProxy算出每一帧的位置，平移叠加矩阵 */
    private class FlingRunnable implements Runnable {
        /**
         * Obtained from ScrollerProxy.getScroller, so the loop below works the same whichever
         * scroller backs it.
         */
        private final ScrollerProxy mScroller;
        /**
         * The last scroller position seen, so each frame translates only by the change since then.
         */
        private int mCurrentX, mCurrentY;

        FlingRunnable(Context context) {
            mScroller = ScrollerProxy.getScroller(context);
        }

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller positions are the negative of the image's left and top offsets. For
            // example, rect left −100, width 800 and view 400 give startX 100, maxX 400 and minX
            // 0, so the fling can reach either edge but no further.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            // Using max(startX, …) here and min(0, startX) below keeps the start position inside
            // the range even when the image is smaller than the view.
            int maxX = Math.max(startX, Math.round(rect.width() - getImageViewWidth()));
            int maxY = Math.max(startY, Math.round(rect.height() - getImageViewHeight()));
            mCurrentX = startX;
            mCurrentY = startY;
            // An overscroll of 0 keeps the fling inside its bounds on both scroller types.
            mScroller.fling(startX, startY, velocityX, velocityY, Math.min(0, startX), maxX, Math.min(0, startY),
                    maxY, 0, 0);
        }

        @Override
        public void run() {
            // Ends the loop once the scroller is finished or has no more movement; otherwise the
            // runnable reposts itself for each animation frame.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            // The scroll position grows as the image moves left, so the image is translated by the
            // old value minus the new one; checkAndDisplayMatrix still pulls it back to the edges.
            mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            checkAndDisplayMatrix();
            mCurrentX = newX;
            mCurrentY = newY;
            mImageView.postOnAnimation(this);
        }
    }

    /** 把触摸事件转成拖动、缩放和快速滑动 */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mDetector;
        /**
         * These are platform values scaled for the device: the distance before movement counts as
         * a drag, and the slowest release speed that starts a fling.
         */
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private float mLastX, mLastY;
        private boolean mDragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            // Forwards every pinch step. getScaleFactor is the change since the previous step,
            // which onScale multiplies into the current scale.
            mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDetector.onTouchEvent(ev);
            // 多指时取各手指的平均位置，手指数变化时重新计起点
            float x = 0, y = 0;
            int count = ev.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += ev.getX(i);
                y += ev.getY(i);
            }
            x /= count;
            y /= count;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastX = x;
                    mLastY = y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Resetting the start point here avoids a jump, because the average moves when
                    // a finger is added or lifted, for example from x 100 to 150, with no real
                    // movement.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mDragging) {
                        // Until the slop is crossed, mLastX and mLastY stay at the down point, so
                        // the first onDrag delivers the whole distance moved since then.
                        mDragging = Math.hypot(dx, dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        mListener.onDrag(dx, dy);
                        mLastX = x;
                        mLastY = y;
                        if (mVelocityTracker != null) {
                            // Only moves made while dragging are tracked, so the release speed
                            // reflects the drag.
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // The value 1000 gives the velocity in pixels per second, the same unit as
                        // getScaledMinimumFlingVelocity.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity();
                        float vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            // The velocities are negated because the fling runs in scroll
                            // coordinates, which move opposite to the image.
                            mListener.onFling(mLastX, mLastY, -vx, -vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Reached from both UP and CANCEL; the tracker is recycled and cleared so the
                    // next gesture obtains a fresh one.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            // True between the start and end of a pinch, which onDrag uses to ignore movement of
            // the averaged finger position.
            return mDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }
    }
}
