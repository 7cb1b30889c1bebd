/*
 * Binds each Audience in the list to one avatar cell of the live room's audience row, loading its
 * head image through ImageLoaderUtil with one shared set of display options. Cells are recycled,
 * so every call rebinds the image.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dradetia.app.R;
import com.dradetia.app.model.Audience;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 直播间顶部的观众头像列表。
 */
public class LiveAudienceAdapter extends ArrayAdapter<Audience> {

    private Context mContext;
    /**
     * One options object is shared by all rows. The default avatar shows while loading, for an
     * empty URI and on failure, images are cached in memory and on disk, and they are drawn with
     * rounded corners of radius 90.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(90))
            .build();

    public LiveAudienceAdapter(Context context, List<Audience> objects) {
        // The resource id 0 is never used for inflation, because getView below inflates its own
        // layout.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_audience, parent, false);
        }
        ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.item_live_audience_img_avatar);
        // This runs on every bind, not only after inflation, because a recycled cell still holds
        // the previous row's image.
        ImageLoaderUtil.display(getItem(position).getHeadImage(), imgAvatar, options);
        return convertView;
    }
}
