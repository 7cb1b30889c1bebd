/*
 * Province list whose getView inflates item_select_text rows, reusing convertView when given one.
 * It colours the row at currentPosition white and the others light grey. currentPosition starts at
 * 0, the first province, and setCurrentPosition moves the highlight and redraws the list.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.AreaDataModel;

import java.util.ArrayList;

/**
 * 选城市左侧列表：省份。当前省份白底，其余灰底；开始时是第一个。
 */
public class ListCitysAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AreaDataModel> datas;
    private int currentPosition;

    public ListCitysAdapter(Context context, ArrayList<AreaDataModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AreaDataModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_select_text_tv);
        tv.setText(getItem(position).getName());
        // The background is set on every bind, not only when a row is inflated, because a recycled
        // row may still carry the white highlight from another position.
        convertView.setBackgroundColor(position == currentPosition ? Color.WHITE : Color.parseColor("#f2f2f2"));
        return convertView;
    }
}
