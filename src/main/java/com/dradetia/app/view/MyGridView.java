/*
 * Adds no behaviour of its own and inherits NoScrollGridView's full-height measuring under another
 * name.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页分类商品用的不滚动GridView，同NoScrollGridView。
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
