/*
 * Adapter with zero rows, so a ListView using it shows only its header and footer views; getItem
 * and getView are not called for data rows because getCount returns 0.
 */
package com.dradetia.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有数据行的空适配器，只为让ListView显示它的头部。
 */
public class DummyAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
