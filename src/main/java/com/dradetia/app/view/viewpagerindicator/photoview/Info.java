/*
 * Holds the rectangle captured by PhotoView.getInfo; the package-private field is read by the
 * animations.
 */
package com.dradetia.app.view.viewpagerindicator.photoview;

import android.graphics.RectF;

/**
 * 一个PhotoView在屏幕上的位置和大小，用于放大和缩回动画的起点/终点。
 */
public class Info {

    final RectF mRect;

    Info(RectF rect) {
        mRect = rect;
    }
}
