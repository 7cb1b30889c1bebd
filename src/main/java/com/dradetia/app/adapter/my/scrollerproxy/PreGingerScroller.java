/*
 * Adapts Scroller to the ScrollerProxy calls used by the fling loop; each method forwards to its
 * Scroller counterpart.
 */
package com.dradetia.app.adapter.my.scrollerproxy;

import android.content.Context;
import android.widget.Scroller;

/**
 * ScrollerProxy backed by Scroller, which has no overscroll; overX and overY are ignored.
 */
public class PreGingerScroller extends ScrollerProxy {

	private final Scroller mScroller;

	public PreGingerScroller(Context context) {
		mScroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// Advances the scroller to the current time; false means it has finished.
		return mScroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// Scroller's fling takes only the bounds, so overX and overY are dropped and the fling
		// always stops exactly at the bounds.
		mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
