/*
 * Builds one CENTER_CROP ImageView per PicItem, each loading its img_url with R.mipmap.dog as the
 * placeholder image, and hands the finished list to MyViewPagerAdapter.
 */
package com.dradetia.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dradetia.app.R;
import com.dradetia.app.model.PicItem;
import com.dradetia.app.utils.ImageViewLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部的图片轮播，页序同FlipperAdapter：两张及以上时为[最后一张, 1..N, 第一张]，
 * 两端的复制页用于循环翻页。
 */
public class GalleryAdapter extends MyViewPagerAdapter {

    public GalleryAdapter(ArrayList<PicItem> list, Activity act, int activeType) {
        super(createViews(list, act));
    }

    private static List<View> createViews(ArrayList<PicItem> list, Activity act) {
        List<View> vs = new ArrayList<View>();
        int size = list.size();
        for (PicItem item : list) {
            vs.add(createView(act, item));
        }
        // With N > 1 pictures, a copy of the last is inserted at index 0 and a copy of the first
        // is appended, giving N + 2 pages: A, B, C become C, A, B, C, A. A single picture, or
        // none, is left unwrapped.
        if (size > 1) {
            vs.add(0, createView(act, list.get(size - 1)));
            vs.add(createView(act, list.get(0)));
        }
        return vs;
    }

    private static View createView(Activity act, PicItem item) {
        ImageView imageView = new ImageView(act);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageViewLoader.getInstance().displayImage(item.getImg_url(), imageView, R.mipmap.dog, R.mipmap.dog,
                R.mipmap.dog, 0, true);
        return imageView;
    }
}
