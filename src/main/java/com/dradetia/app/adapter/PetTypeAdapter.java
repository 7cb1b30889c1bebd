/*
 * A selectable name list whose first tag is marked from the start; setSelectPos moves the mark.
 */
package com.dradetia.app.adapter;

import android.content.Context;

import com.dradetia.app.model.NameItemModel;

import java.util.List;

/**
 * 商品列表顶部横向的品种标签，选中的标签用橙色文字，开始时选中第一个。
 */
public class PetTypeAdapter extends SelectNameItemAdapter {

    public PetTypeAdapter(Context context, List<NameItemModel> datas) {
        super(context, datas);
        selectPos = 0;
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // A redraw is needed because the highlight colour is applied only in getView.
        notifyDataSetChanged();
    }
}
