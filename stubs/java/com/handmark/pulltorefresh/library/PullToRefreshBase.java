/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): a small working replacement.
 * A vertical LinearLayout holding the refreshable view between a top and a bottom label. Dragging down while the
 * view is at its top (or up while it is at its bottom, for an OnRefreshListener2) past a distance and releasing
 * starts a refresh and calls the listener; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout whose refreshable view takes the XML attributes, with plain text labels that
 * appear during a pull. The content does not follow the finger and nothing is animated, unlike the
 * library's sliding loading layouts. The pull direction follows the listener, not a Mode: either
 * listener allows pulling down at the top, and only an OnRefreshListener2 allows pulling up at the
 * bottom. The library instead pulls only from the start unless its mode is changed.
 * onRefreshComplete() hides the labels at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final float mPullDistance;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mDownY;
    /** 1 while pulling down from the start, -1 while pulling up from the end, 0 otherwise. */
    private int mPull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = 60 * getResources().getDisplayMetrics().density;
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        // The inner view takes the XML attributes (divider, numColumns...); padding stays inside it.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setBackground(null);
        setPadding(0, 0, 0, 0);
        addLabels(mHeader, mFooter);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the labels and the refreshable view; a list puts the labels inside itself instead. */
    protected void addLabels(TextView header, TextView footer) {
        addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Once the refreshable view is in place, children given in XML go into it. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView != null && mRefreshableView.getParent() != null && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPull = pullDirection(ev.getY() - mDownY);
            return mPull != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    mPull = pullDirection(dy);
                }
                if (mPull != 0) {
                    showLabel(mPull > 0, Math.abs(dy) >= mPullDistance ? "松开刷新"
                            : mPull > 0 ? "下拉刷新" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPull != 0 && Math.abs(dy) >= mPullDistance) {
                    startRefresh(mPull > 0);
                } else if (!mRefreshing) {
                    onRefreshComplete();
                }
                mPull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    onRefreshComplete();
                }
                mPull = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int pullDirection(float dy) {
        if (mRefreshing || Math.abs(dy) < mTouchSlop) {
            return 0;
        }
        if (dy > 0 && !mRefreshableView.canScrollVertically(-1) && (mListener != null || mListener2 != null)) {
            return 1;
        }
        if (dy < 0 && !mRefreshableView.canScrollVertically(1) && mListener2 != null) {
            return -1;
        }
        return 0;
    }

    private void showLabel(boolean top, String text) {
        TextView label = top ? mHeader : mFooter;
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        showLabel(fromStart, fromStart ? "正在刷新..." : "正在加载...");
        if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        } else if (mListener != null) {
            mListener.onRefresh(this);
        }
    }
}
