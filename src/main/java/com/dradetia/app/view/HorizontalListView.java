/*
 * Places one child per adapter item in a single left-to-right row and scrolls that row
 * horizontally. reset rebuilds all children whenever the adapter is set or its data changes.
 * onMeasure and onLayout size and place the children and compute mMaxScrollX, the limit that
 * dragging, the OverScroller fling and computeScroll all respect. The two touch methods share the
 * down x, the last x and mDragging: a move past the touch slop becomes a drag, and a release
 * without a drag counts as a tap on the child under the finger.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向滚动的列表。子项从左到右排列，可拖动和快速滑动；点击子项时回调OnItemClickListener，
 * parent参数就是这个控件本身。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    /**
     * This is the content width minus the view width, never below zero, and it is recomputed on
     * every layout.
     */
    private int mMaxScrollX;
    /**
     * mDownX is used to tell when a move passes the slop, and mLastX is the previous x used for
     * each drag step.
     */
    private float mDownX, mLastX;
    private boolean mDragging;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both a data change and an invalidation rebuild every child.
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so that its changes no longer trigger reset.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 数据变化时按适配器重新生成全部子项，旧的子项作为convertView复用。
     */
    private void reset() {
        // Old children are kept by index so the adapter can reuse them as convertView for the same
        // position. Any old views past the new count are dropped.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // A child without layout params gets its own width and the full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The InLayout variants avoid a layout request for each child, and a single
            // requestLayout follows the loop.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children may be as tall as the content area unless the parent sets no height limit.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is applied exactly; otherwise the child picks its own width,
            // because the row is allowed to extend past the view's edge.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // EXACTLY keeps the given height; other modes use the tallest child plus padding, capped
        // by the size under AT_MOST. The width always comes from the spec.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxChildHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // After the loop, left is the right edge of the last child. For example, with zero
        // padding, three 200px children in a 500px view give left 600 and mMaxScrollX 100.
        mMaxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
        // This clamps the current scroll in case the content has become narrower.
        scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch during a running fling stops the fling and is intercepted at once, so it
                // starts a drag instead of reaching a child.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, and once it passes the slop the gesture is
                // taken away from the children.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on the first event and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // This keeps parents, such as a vertical scroller, from taking the gesture
                    // once a horizontal drag has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // A finger moving left raises scrollX, and the result is clamped to the range
                    // 0 to mMaxScrollX. For example, scrollX 50, mLastX 300 and x 280 give 70.
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // The velocity is in pixels per second and is negated, because a rightward
                    // swipe must lower scrollX. The fling stays within 0 to mMaxScrollX.
                    mScroller.fling(getScrollX(), 0, -(int) mVelocityTracker.getXVelocity(), 0, 0, mMaxScrollX, 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    // Adding scrollX turns the view x into the same coordinate space as the
                    // children's layout positions.
                    clickChildAt(ev.getX() + getScrollX(), ev.getY());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the gesture, clear the drag state and release the
                // tracker.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // The method always consumes the event so that the later moves and the up keep arriving.
        return true;
    }

    /**
     * Reports the first child whose bounds contain the content-space point, with its position and
     * adapter id. A point between or outside the children does nothing.
     */
    private void clickChildAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        // This runs on each frame while the fling is active, applies its position and asks for
        // another frame until the fling finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
