/*
 * ListView with a text header that grows as the user drags down at the top, and a footer that
 * triggers paging. onTouchEvent turns vertical drag into header height divided by PULL_RATIO, and
 * on release either starts a refresh, pinning the header at mRefreshHeight, or collapses it.
 * Stopping a scroll at the last row, or clicking the footer, calls startLoadMore. mRefreshing and
 * mLoading block a second callback until the owner calls stopRefresh or stopLoadMore, and a load
 * cannot start during a refresh.
 */
package com.dradetia.app.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.view.pullview.listener.AbOnListViewListener;

/**
 * 可下拉刷新、上拉加载更多的ListView。
 * 在顶部下拉超过刷新高度后松手回调onRefresh，直到stopRefresh；
 * 开启加载更多时，滑到底部停下或点击底部的"加载更多"回调onLoadMore，直到stopLoadMore。
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Drag distance is divided by this, so the header grows more slowly than the finger moves.
     */
    private static final float PULL_RATIO = 1.8f;

    private AbOnListViewListener mListener;
    private TextView mHeaderText, mFooterText;
    /**
     * 60dp in pixels; releasing with the header at least this tall starts a refresh.
     */
    private int mRefreshHeight;
    /**
     * -1 means no touch is being tracked; any action other than down or move resets it.
     */
    private float mLastY = -1;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing, mLoading;

    public AbPullListView(Context context) {
        this(context, null);
    }

    public AbPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = createText(context);
        // The header starts at zero height and is resized only through setHeaderHeight.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header and footer are not treated as list item
        // clicks.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = createText(context);
        mFooterText.setText("加载更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    private TextView createText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        return tv;
    }

    public void setAbOnListViewListener(AbOnListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 结束刷新，收起顶部 */
    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Upward drags can produce negative heights, which are clamped to 0.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        if (mRefreshing) {
            mHeaderText.setText("正在刷新...");
        } else {
            // The label switches when the header reaches the refresh height; during a refresh it
            // stays on the refreshing text.
            mHeaderText.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // These guards keep only one load in flight and stop a load from overlapping a refresh.
        if (mPullLoadEnable && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooterText.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    // 按下事件被子项消费时，从第一次移动开始计算
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderText.getLayoutParams().height;
                // The drag is taken over only when the list is at its first row and the header is
                // open or the finger moves down, so ordinary scrolling passes through.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (height > 0 || deltaY > 0)) {
                    // e.g. a 90px downward move adds 90 / 1.8 = 50px to the header.
                    setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
                    // Keeps the list pinned at its first row while the header grows.
                    setSelection(0);
                    // Returning early skips the ListView's own scrolling for this move.
                    return true;
                }
                break;
            default:
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && mHeaderText.getLayoutParams().height > 0) {
                    // A refresh starts only when a listener is set; otherwise the header
                    // collapses.
                    if (mHeaderText.getLayoutParams().height >= mRefreshHeight && mListener != null) {
                        mRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滑动停下时，底部的"加载更多"已显示出来就自动加载
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last visible position here is the
            // footer row.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
