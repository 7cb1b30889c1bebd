/*
 * A plain text list: ArrayAdapter inflates item_select_text and writes each string's toString into
 * item_select_text_tv.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dradetia.app.R;

import java.util.ArrayList;

/**
 * 一行一个文字的选择列表。
 */
public class SelectAdapter extends ArrayAdapter<String> {

    public SelectAdapter(Context context, ArrayList<String> objects) {
        super(context, R.layout.item_select_text, R.id.item_select_text_tv, objects);
    }
}
