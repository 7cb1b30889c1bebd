/*
 * Passes the given guide page views straight to MyViewPagerAdapter; the context argument is not
 * stored.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 引导页，每页是一个引导布局。
 */
public class GuideAdapter extends MyViewPagerAdapter {

    public GuideAdapter(List<View> views, Context context) {
        super(views);
    }
}
