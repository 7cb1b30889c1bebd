/*
 * Shows one image URL per grid cell in a PhotoView, reusing recycled cells and loading each URL
 * through ImageLoaderUtil without custom display options.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dradetia.app.R;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.viewpagerindicator.photoview.PhotoView;

import java.util.List;

/**
 * 退货详情的图片格子，每格一个PhotoView（点击后从格子位置放大浏览）。
 */
public class PhotoAdapter extends ArrayAdapter<String> {

    private Context mContext;

    public PhotoAdapter(Context context, List<String> urls) {
        // The resource id 0 is not used, since getView inflates item_photo itself.
        super(context, 0, urls);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
        }
        PhotoView photoView = (PhotoView) convertView.findViewById(R.id.item_photo_img_photo);
        // This is called on every bind so a recycled cell does not keep the image from the
        // previous URL.
        ImageLoaderUtil.display(getItem(position), photoView);
        return convertView;
    }
}
