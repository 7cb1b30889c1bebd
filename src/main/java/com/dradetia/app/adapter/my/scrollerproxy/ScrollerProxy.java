/*
 * Hides a fling scroller behind one API, and getScroller picks the concrete implementation by
 * platform level. Callers start motion with fling, then poll computeScrollOffset and getCurrX or
 * getCurrY until isFinished reports true.
 */
package com.dradetia.app.adapter.my.scrollerproxy;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {
	
	public static ScrollerProxy getScroller(Context context) {
		if (Build.VERSION.SDK_INT < 9) {
			return new PreGingerScroller(context);
		} else {
			return new IcsScroller(context);
		}
	}
	
	public abstract boolean computeScrollOffset();
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
	public abstract void forceFinished(boolean finished);
	public abstract int getCurrX();
	public abstract int getCurrY();
	public abstract boolean isFinished();
}
