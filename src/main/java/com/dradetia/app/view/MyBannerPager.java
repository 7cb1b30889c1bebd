/*
 * ViewPager that advances on its own every 3500 ms through a Runnable that reposts itself on a
 * Handler created on first use. It also settles touch conflicts with a scrolling parent.
 * startBanner and stopBanner set and clear the isBannering guard, while touches pause and resume
 * the loop regardless of that guard. Drags that start in the middle of the screen stay with the
 * pager unless they turn mostly vertical.
 */
package com.dradetia.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradetia.app.utils.LogUtil;

/**
 * 自己写的banner轮播图
 */

public class MyBannerPager extends ViewPager{
    private static final String TAG = MyBannerPager.class.getName();
    private Handler mHandler = null;
    private Runnable myRunnable;
    private boolean isBannering;
    private float preX;
    private float preY;
    private float leftBorder;// 定义一个区域左边界
    private float rightBorder;// 定义一个区域右边界

    public MyBannerPager(Context context) {
        this(context, null);
    }

    public MyBannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;// 获取屏幕的宽度
        // Example: a 1080 px wide screen gives leftBorder 180 and rightBorder 900, so only presses
        // in the middle two thirds claim the gesture.
        leftBorder = screenW / 6;
        rightBorder = screenW - leftBorder;
        myRunnable = new Runnable() {
            @Override
            public void run() {
                // Cycles through items 1 to num-2. With num 5, item 1 goes to 2, item 2 goes to 3,
                // and item 3 wraps to 3 % 3 + 1 = 1; item 0 also lands on 1. The repost at the end
                // keeps the loop running until removeCallbacksAndMessages clears the queue.
                if (getBannerHandler() != null && getAdapter() != null){
                    //拿到当前Item，即当前页面
                    int currentItem = getCurrentItem();
                    //获取总页面数
                    int num = getAdapter().getCount();
                    //计算下一个页面
                    int nextNum = (currentItem % (num - 2)) + 1;
                    //切换到下一页
                    setCurrentItem(nextNum, true);
                    getBannerHandler().postDelayed(myRunnable, 3500);
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getRawX();
            // Uses the raw screen X, so the band is measured against the screen and not against
            // the pager's own left edge.
            if (x > leftBorder && x < rightBorder) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            preX = ev.getX();
            preY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float curX = ev.getX();// ev.getRawX()为获取屏幕的绝对座标，ev.getX()为获取相对座标
            float curY = ev.getY();
            float disX = curX - preX;
            float disY = curY - preY;
            // Compares the movement since the previous event, not since the press, so a drag that
            // turns vertical later still hands the gesture back to the parent.
            if (Math.abs(disY) > Math.abs(disX)) {// 父类拦截子类流程
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            preX = curX;
            preY = curY;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press or a drag cancels all pending posts on this handler. Up or cancel schedules the
        // next advance 3500 ms later.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                getBannerHandler().removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
                getBannerHandler().postDelayed(myRunnable, 3500);
                break;
            case MotionEvent.ACTION_UP:
                getBannerHandler().postDelayed(myRunnable, 3500);
                break;
            case MotionEvent.ACTION_MOVE:
                getBannerHandler().removeCallbacksAndMessages(null);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void startBanner(){
        LogUtil.i(TAG,"++++++ startBanner() isBannering=" + isBannering);
        Handler handler = getBannerHandler();
        // isBannering turns repeat calls into no-ops until stopBanner resets it, so this method
        // never posts a second loop on top of a running one.
        if (handler != null && !isBannering) {
            LogUtil.i(TAG,"++++++ startBanner() handler is not null");
            isBannering = true;
            if (getBannerHandler() != null) {
                getBannerHandler().removeCallbacksAndMessages(null);
            }
            // The queue is cleared just before, so this is the only pending advance.
            getBannerHandler().postDelayed(myRunnable, 3500);
        } else {
            LogUtil.i(TAG,"++++++ startBanner() handler is null");
        }
    }

    /**
     * Same as startBanner except for a caller-chosen first delay; later advances still use the
     * Runnable's 3500 ms.
     */
    public void startBanner(int deleyMillis){
        LogUtil.i(TAG,"++++++ startBanner(int delayMillis=" +
                "" + deleyMillis + ")");
        Handler handler = getBannerHandler();
        if (handler != null && !isBannering) {
            isBannering = true;
            if (getBannerHandler() != null) {
                getBannerHandler().removeCallbacksAndMessages(null);
            }
            getBannerHandler().postDelayed(myRunnable, deleyMillis);
        }
    }
    private Handler getBannerHandler(){
        if (mHandler == null){
            // new Handler() binds to the Looper of the thread that makes the first call, which is
            // the main thread for view code.
            mHandler = new Handler();
        }
        return mHandler;
    }

    public void stopBanner(){
        LogUtil.i(TAG,"++++++ stopBanner()");
        // Clearing the flag lets the next startBanner call post again.
        isBannering = false;
        if (getBannerHandler() != null) {
            getBannerHandler().removeCallbacksAndMessages(null);
        }
    }
}
