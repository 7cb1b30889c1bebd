/*
 * A list adapter over NameItemModel names with one optional highlighted row; subclasses set
 * selectPos and call notifyDataSetChanged to move the highlight.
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
import com.dradetia.app.model.NameItemModel;

import java.util.List;

/**
 * 一行显示一个NameItemModel的名字。selectPos那一行用橙色文字标出，-1表示不标。
 */
public class SelectNameItemAdapter extends BaseAdapter {

    private Context context;
    protected List<NameItemModel> datas;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    protected int selectPos = -1;

    public SelectNameItemAdapter(Context context, List<NameItemModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem still needs a list, so it is called only for
        // positions below this count.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public NameItemModel getItem(int position) {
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
        // The colour is set on every bind in both cases, because a recycled row may still carry
        // the highlight colour from an earlier position.
        tv.setTextColor(position == selectPos ? Color.parseColor("#ff8800") : Color.parseColor("#333333"));
        return convertView;
    }
}
