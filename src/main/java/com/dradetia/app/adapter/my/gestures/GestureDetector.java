package com.dradetia.app.adapter.my.gestures;

import android.view.MotionEvent;

/**
 * Turns raw touch events into calls on the OnGestureListener set through setOnGestureListener.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    /**
	 * 是否正在缩放
     * Check if we are in the middle of a scaling operation. Can be used to
     * decide whether or not to ignore certain fling operations.
     *
     * @return whether or not we're scaling.
     */
    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
