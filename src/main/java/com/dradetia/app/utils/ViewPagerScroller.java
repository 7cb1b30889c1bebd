/*
 * Stands in for a ViewPager's private scroller, installed through reflection, so that every page
 * scroll lasts a fixed mScrollDuration whatever duration the pager asks for. A backward scroll of
 * exactly (page count − 3) screen widths is turned into a forward scroll of one width.
 * initViewPagerScroll has to run before any scroll, because startScroll reads the pager's adapter.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    /**
     * Default of 2000 ms, used in place of the duration passed to startScroll.
     */
    private int mScrollDuration = 2000;//滑动时长
    private static final String TAG = ViewPagerScroller.class.getName();
    private ViewPager viewPager;
    private WindowManager wm;
    /**
     * 设置滑动时长
     *
     * @param duration
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    public ViewPagerScroller(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        init(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
        init(context);
    }
    private void init(Context context){
        // The window manager supplies the display width, which both startScroll overloads treat as
        // one page width.
        wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        // Example: with a width of 1080 and 5 pages, a dx of −2160 is replaced by startX −1080 and
        // dx 1080, which is a single-page scroll ending at 0.
        int width = wm.getDefaultDisplay().getWidth();
        if(dx == (-width *(viewPager.getAdapter().getCount() - 3))){
            startX = -width;
            dx = width;
        }

        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Same rewrite as the five-argument overload. This one also forces mScrollDuration.
        int width = wm.getDefaultDisplay().getWidth();
        if(dx == (-width *(viewPager.getAdapter().getCount() - 3))){
            startX = -width;
            dx = width;
        }

        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 初始化ViewPager
     *
     * @param viewpager
     */
    public void initViewPagerScroll(ViewPager viewpager) {
        // The pager is stored before the reflective swap. If setting the private "mScroller" field
        // fails, the error is only printed and the pager keeps its own scroller.
        this.viewPager = viewpager;
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewpager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
