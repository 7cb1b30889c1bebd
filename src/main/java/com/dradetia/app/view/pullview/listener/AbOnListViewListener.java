/*
 * Two no-argument callbacks that the pull list view's listener must implement.
 */
package com.dradetia.app.view.pullview.listener;

/**
 * AbPullListView的下拉刷新和上拉加载回调。
 */
public interface AbOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
