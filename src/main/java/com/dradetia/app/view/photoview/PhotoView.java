/*
 * Plain ImageView subclass with both standard constructors, so it can be created in code or
 * inflated from layout XML.
 */
package com.dradetia.app.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 发布页照片格子里显示图片的ImageView。
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
