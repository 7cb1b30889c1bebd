/*
 * Adapts OverScroller to the ScrollerProxy calls used by the fling loop; each method forwards to
 * the OverScroller method of the same name with the same arguments.
 */
package com.dradetia.app.adapter.my.scrollerproxy;

import android.content.Context;
import android.widget.OverScroller;

/**
 * ScrollerProxy backed by OverScroller, so a fling may run overX / overY past its bounds.
 */
public class IcsScroller extends ScrollerProxy {

	private final OverScroller mScroller;

	public IcsScroller(Context context) {
		mScroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Returns false once the animation is over, which ends the caller's frame loop.
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// overX and overY reach OverScroller as the distance allowed past the bounds; a value of
		// 0, as the image viewer passes, keeps the fling inside them.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		mScroller.forceFinished(finished);
	}

	@Override
	public int getCurrX() {
		return mScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return mScroller.getCurrY();
	}

	@Override
	public boolean isFinished() {
		return mScroller.isFinished();
	}
}
