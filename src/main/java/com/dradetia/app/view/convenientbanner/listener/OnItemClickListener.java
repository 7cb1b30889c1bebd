/*
 * Single-method callback that the banner invokes when a page is tapped.
 */
package com.dradetia.app.view.convenientbanner.listener;

/**
 * Banner页点击，position是数据列表里的位置。
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
