/*
 * Pages a ViewPager through a fixed list of views that are already built. Each page's key object
 * is the view itself, which is added to the container when shown and removed when destroyed.
 */
package com.dradetia.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页是列表里现成的一个View。
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public MyViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so this view must not already be attached elsewhere
        // when its page is created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
