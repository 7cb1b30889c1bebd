/*
 * City list for the selected province, built on SelectNameItemAdapter; setDatas swaps in another
 * province's list and refreshes the view.
 */
package com.dradetia.app.adapter;

import android.content.Context;

import com.dradetia.app.model.NameItemModel;

import java.util.ArrayList;

/**
 * 选城市右侧列表：当前省份下的城市。
 */
public class ListAreasAdapter extends SelectNameItemAdapter {

    public ListAreasAdapter(Context context, ArrayList<NameItemModel> datas) {
        super(context, datas);
    }

    /** 换成另一个省份的城市（只换引用，不改动传入的列表） */
    public void setDatas(ArrayList<NameItemModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
