/*
 * Binds a list of Playback items to rows inflated from item_index_playback. getView reuses a
 * recycled row when one is given, keeps its child views in a ViewHolder stored as the view's tag,
 * fills them, and then resizes the cover container. The two DisplayImageOptions built in the
 * constructor are shared by every row, and the inner ViewHolder reads them straight from the
 * adapter. ImageLoaderUtil loads the images, showing a fixed placeholder while loading, for an
 * empty URI and on failure.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.model.Playback;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.SelectableRoundedImageView;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class IndexPlaybackAdapter extends ArrayAdapter<Playback> {


    private Context mContext;
    private DisplayImageOptions optionsAvatar;
    private DisplayImageOptions optionsCover;

    public IndexPlaybackAdapter(@NonNull Context context, List<Playback> objects) {
        super(context, 0, objects);
        mContext = context;
        // The avatar and cover options differ only in their placeholder. Both cache in memory and
        // on disk and decode as RGB_565, which drops alpha and uses two bytes per pixel.
        optionsAvatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_avatar)
                .showImageForEmptyUri(R.mipmap.ic_default_avatar)
                .showImageOnFail(R.mipmap.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsCover = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_live_room_cover)
                .showImageForEmptyUri(R.mipmap.img_live_room_cover)
                .showImageOnFail(R.mipmap.img_live_room_cover)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached as the tag; otherwise the tag already holds the holder built for that
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_playback, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Playback item = getItem(position);
        holder.setContent(item);

        //重置限定cover宽高
        int limitCoverWidth = (F.mDisplayWidth - mContext.getResources().getDimensionPixelSize(R.dimen.x70)) / 2;
        // Width is (F.mDisplayWidth minus the x70 dimension) / 2 in integer pixels, and height is
        // that width times 184/340 plus x61, truncated. With a 1080 px display, x70 = 70 and x61 =
        // 61: width = 505, and height = (int)(273.29 + 61) = 334.
        int limitCoverHeight = (int) (limitCoverWidth / 340d * 184d + mContext.getResources().getDimensionPixelSize(R.dimen.x61));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(limitCoverWidth, limitCoverHeight);
        // The size is set on every bind, not only when the row is inflated, so a recycled row also
        // takes the value for the current F.mDisplayWidth.
        holder.rlCover.setLayoutParams(layoutParams);

        return convertView;
    }

    /**
     * Non-static inner class, so setContent can read the adapter's optionsAvatar and optionsCover
     * fields directly.
     */
    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        TextView tvName;
        View rlCover;
        TextView tvRead2;
        SelectableRoundedImageView imgCover;


        public ViewHolder(View v) {
            imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_index_playback_img_avatar);
            tvName = (TextView) v.findViewById(R.id.item_index_playback_tv_name);
            rlCover = v.findViewById(R.id.item_index_playback_rl_cover);
            tvRead2 = (TextView) v.findViewById(R.id.item_index_playback_tv_read_2);
            imgCover = (SelectableRoundedImageView) v.findViewById(R.id.item_index_playback_img_cover);
        }

        /**
         * The cover falls back to the head image when the live cover is null or empty, so both
         * image views can show the same picture; the watch count is placed between the fixed
         * prefix and suffix of the label.
         */
        public void setContent(Playback item) {
            ImageLoaderUtil.display(item.getHeadImage(), imgAvatar, optionsAvatar);
            tvName.setText(item.getNickName());
            tvRead2.setText("观看 " + item.getCntWatch() + "次");
            ImageLoaderUtil.display(TextUtils.isEmpty(item.getLiveCover()) ? item.getHeadImage() : item.getLiveCover(), imgCover, optionsCover);
        }
    }
}
