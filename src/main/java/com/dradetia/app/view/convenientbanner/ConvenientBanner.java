/*
 * Shows a list of items as ViewPager pages with a row of dot images at the bottom centre, and can
 * page on its own. setPages installs an adapter that asks the holder creator for a new Holder for
 * each page, fills it from the data and routes clicks to mOnItemClickListener with the page
 * position. setPageIndicator creates one dot per item in the current data, so it has to come after
 * setPages; onPageSelected then swaps the images of the dots. startTurning posts mTurningTask,
 * which moves forward one page and reposts itself until stopTurning clears the flag and removes
 * it.
 */
package com.dradetia.app.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradetia.app.view.convenientbanner.holder.CBViewHolderCreator;
import com.dradetia.app.view.convenientbanner.holder.Holder;
import com.dradetia.app.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播Banner：ViewPager加底部圆点指示器。startTurning后每隔一段时间翻到下一页，最后一页之后回到第一页。
 */
public class ConvenientBanner<T> extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    /**
     * The dots are in page order, so dot i belongs to page i.
     */
    private List<ImageView> mPointViews = new ArrayList<ImageView>();
    /**
     * There are two drawable ids, the first for an unselected dot and the second for the selected
     * dot; the field stays null until setPageIndicator runs.
     */
    private int[] mPageIndicatorId;
    /**
     * setPages keeps a reference to the caller's list, and the adapter reads its size and items
     * from it.
     */
    private List<T> mDatas = new ArrayList<T>();
    private OnItemClickListener mOnItemClickListener;
    private long mTurningTime;
    private boolean mTurning;

    private Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // An empty list or a cleared flag ends the loop without rescheduling.
            if (mTurning && mDatas.size() > 0) {
                // The page index wraps to the first page; with 3 items, page 2 gives (2+1)%3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
                // The task reposts itself, so a single chain keeps running until stopTurning.
                postDelayed(mTurningTask, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        // The pager is added first, so the indicator row added after it draws on top.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 8dp above the bottom edge.
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicatorContainer, lp);
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, List<T> datas) {
        mDatas = datas;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is identified by its view, which instantiateItem returns as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new holder and view are made for every instantiation, and destroyItem removes
                // pages without reusing them.
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, mDatas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // position is captured from instantiateItem, so the listener receives
                            // the index into the data.
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /**
     * @param pageIndicatorId {未选中的圆点, 选中的圆点}
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mPageIndicatorId = pageIndicatorId;
        // Old dots are cleared so repeated calls do not add duplicates, and the count follows the
        // data set at the time of the call.
        mIndicatorContainer.removeAllViews();
        mPointViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            // The padding is in raw pixels, not dp.
            point.setPadding(5, 0, 5, 0);
            mPointViews.add(point);
            mIndicatorContainer.addView(point);
        }
        // The dot for the current page is marked right away.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /** 开始自动翻页，turningTime是翻页间隔（毫秒） */
    public ConvenientBanner startTurning(long turningTime) {
        // Stopping first removes any pending task, so repeated calls never run two chains at once.
        stopTurning();
        mTurningTime = turningTime;
        mTurning = true;
        // The first page change comes one full interval after the start.
        postDelayed(mTurningTask, turningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurningTask);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(i == selected ? mPageIndicatorId[1] : mPageIndicatorId[0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The update is skipped until setPageIndicator has set the ids that updateIndicator reads.
        if (mPageIndicatorId != null) {
            updateIndicator(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
