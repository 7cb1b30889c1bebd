/*
 * Callbacks that a gesture detector fires for drags, pinch scaling and flings.
 */
package com.dradetia.app.adapter.my.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);

	void onFling(float startX, float startY, float velocityX, float velocityY);
}
