/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView inside PullToRefreshBase. The labels are
 * the list's header and footer rows, so data rows start at position 1 in item clicks.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected void addLabels(TextView header, TextView footer) {
        ListView list = getRefreshableView();
        // A frame keeps the rows in place while a label is hidden.
        FrameLayout top = new FrameLayout(getContext());
        top.addView(header);
        FrameLayout bottom = new FrameLayout(getContext());
        bottom.addView(footer);
        list.addHeaderView(top, null, false);
        list.addFooterView(bottom, null, false);
        addView(list, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
