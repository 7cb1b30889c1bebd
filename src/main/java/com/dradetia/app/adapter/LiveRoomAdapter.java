/*
 * Fills LiveRoom entries into rows inflated from item_live_room, reusing recycled views through a
 * ViewHolder kept as each view's tag. Each bind loads the avatar and cover through ImageLoaderUtil
 * with the two option sets built in the constructor. It then sets the name, audience count and
 * title, and finally sizes the cover container from the display width.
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
import com.dradetia.app.model.LiveRoom;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.SelectableRoundedImageView;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LiveRoomAdapter extends ArrayAdapter<LiveRoom> {


    private Context mContext;
    private DisplayImageOptions optionsAvatar;
    private DisplayImageOptions optionsCover;

    public LiveRoomAdapter(@NonNull Context context, List<LiveRoom> objects) {
        super(context, 0, objects);
        mContext = context;
        // Both option sets show a single placeholder while loading, for an empty URI and on
        // failure; they cache in memory and on disk and decode as RGB_565, without alpha.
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
        // Rows are inflated only when no recycled view is passed in, so findViewById runs once per
        // row; later binds fetch the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_room, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveRoom item = getItem(position);
        holder.setContent(item);
    
        //重置限定cover宽高
        int limitCoverWidth = (F.mDisplayWidth - mContext.getResources().getDimensionPixelSize(R.dimen.x70)) / 2;
        // Width = (F.mDisplayWidth − x70) / 2 in integer pixels, and height = width × 184 / 340 +
        // x61, truncated. With a 720 px display, x70 = 40 and x61 = 50: width = 340, and height =
        // 184 + 50 = 234.
        int limitCoverHeight = (int) (limitCoverWidth / 340d * 184d + mContext.getResources().getDimensionPixelSize(R.dimen.x61));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(limitCoverWidth, limitCoverHeight);
        // Applied on every bind, so a recycled row always takes the size for the current display
        // width.
        holder.rlCover.setLayoutParams(layoutParams);

        return convertView;
    }
    /**
     * Non-static inner class, so setContent can use the adapter's option fields.
     */
    private final class ViewHolder {
        CustomShapeImageView imgAvatar;
        TextView tvName;
        TextView tvAudienceCnt;
        View rlCover;
        SelectableRoundedImageView imgCover;
        TextView tvTitle;

        public ViewHolder(View v) {
            imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_live_room_img_avatar);
            tvName = (TextView) v.findViewById(R.id.item_live_room_tv_name);
            tvAudienceCnt = (TextView) v.findViewById(R.id.item_live_room_tv_audience_cnt);
            rlCover = v.findViewById(R.id.item_live_room_rl_cover);
            imgCover = (SelectableRoundedImageView) v.findViewById(R.id.item_live_room_img_cover);
            tvTitle = (TextView) v.findViewById(R.id.item_live_room_tv_title);
        }

        public void setContent(LiveRoom item) {
            ImageLoaderUtil.display(item.getHeadImage(), imgAvatar, optionsAvatar);
            tvName.setText(item.getNickName());
            // Appending "" turns the count into a String, so it goes to the CharSequence overload
            // of setText.
            tvAudienceCnt.setText(item.getCntWatch() + "");
            // A null or empty cover falls back to the head image, and the cover view shows the
            // avatar picture instead.
            ImageLoaderUtil.display(TextUtils.isEmpty(item.getCover()) ? item.getHeadImage() : item.getCover(), imgCover, optionsCover);
            tvTitle.setText(item.getLiveTitle());
        }
    }


}
