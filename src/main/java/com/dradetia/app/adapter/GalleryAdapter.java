package com.dradetia.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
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
public class GalleryAdapter extends PagerAdapter {

    private List<View> vs = new ArrayList<View>();

    public GalleryAdapter(ArrayList<PicItem> list, Activity act, int activeType) {
        int size = list.size();
        for (PicItem item : list) {
            vs.add(createView(act, item));
        }
        if (size > 1) {
            vs.add(0, createView(act, list.get(size - 1)));
            vs.add(createView(act, list.get(0)));
        }
    }

    private View createView(Activity act, PicItem item) {
        ImageView imageView = new ImageView(act);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageViewLoader.getInstance().displayImage(item.getImg_url(), imageView, R.mipmap.dog, R.mipmap.dog,
                R.mipmap.dog, 0, true);
        return imageView;
    }

    @Override
    public int getCount() {
        return vs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = vs.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
