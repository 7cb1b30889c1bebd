/*
 * Gives the text an outline look by drawing a shadow with no offset and a 2dp blur radius, scaled
 * by density, in one fixed colour.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边效果的TextView（礼物数量"X3"），描边用深色阴影画出。
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        setShadowLayer(stroke, 0, 0, Color.parseColor("#b0441a"));
    }
}
