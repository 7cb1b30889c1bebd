/*
 * TextView styled as a rounded pill from one Tag's title and checked state. Both are read only in
 * the constructor, so changing the Tag afterward does not restyle an existing view; reflecting a
 * change takes a new TagView.
 */
package com.dradetia.app.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 显示一个Tag的圆角文字块，选中的标签用橙色。
 */
public class TagView extends TextView {

    public TagView(Context context, Tag tag) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        // Padding of 12dp horizontally and 5dp vertically, converted to pixels with the screen
        // density.
        int padV = (int) (5 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setText(tag.getTitle());
        setTextColor(tag.isChecked() ? Color.WHITE : Color.parseColor("#333333"));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(14 * density);
        bg.setColor(tag.isChecked() ? Color.parseColor("#ff8800") : Color.parseColor("#eeeeee"));
        setBackground(bg);
    }
}
