/*
 * Shows the photo grid of a publish form. Each String item is either an image path or the marker
 * "image_add_url", which is shown as the add tile. getView sizes each cell as a square, binds its
 * content through ViewHolder and sends delete and add taps to the adapter's single onClick.
 * onClick reports each tap to OnPublishPhotoActionListener. The row position travels in each
 * button's tag and is rewritten on every bind, so a recycled view always reports the row it now
 * shows.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PublishPhotoSelectAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {

    private Context context;
    /**
     * Built once and shared by every cell; the same default image covers loading, an empty URI and
     * a failed load, and RGB_565 halves the memory per pixel compared with ARGB_8888.
     */
    private DisplayImageOptions options;
    private OnPublishPhotoActionListener listener;

    public PublishPhotoSelectAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_default_image)
                .showImageForEmptyUri(R.mipmap.img_default_image)
                .showImageOnFail(R.mipmap.img_default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_publish_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        holder.setContent(item);
        View contentView = convertView.findViewById(R.id.item_select_publish_photo_rl_content);
        // Four square cells share F.mDisplayWidth less the x70 dimension, e.g. (1080 - 70) / 4.0 =
        // 252.5, which is cut to 252 px. The size is set again on every bind.
        int width = (int) ((F.mDisplayWidth - context.getResources().getDimensionPixelSize(R.dimen.x70)) / 4.0);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(this);
        holder.addImageContainer.setTag(position);
        holder.addImageContainer.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed position set in getView; the view id then decides whether the
        // tap means delete or add.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_select_publish_photo_btn_delete:
                if (listener != null) {
                    listener.onDeletePhoto(position);
                }
                break;
            case R.id.item_select_publish_photo_img_add:
                if (listener != null) {
                    listener.onAddPhoto();
                }
                break;
        }
    }

    public void setOnPublishPhotoActionListener(OnPublishPhotoActionListener listener) {
        this.listener = listener;
    }

    public interface OnPublishPhotoActionListener {
        void onDeletePhoto(int position);

        void onAddPhoto();
    }

    private final class ViewHolder {
        PhotoView imageView;
        View imageContainer;
        View addImageContainer;
        ImageView btnDelete;

        public ViewHolder(View v) {
            imageContainer = v.findViewById(R.id.item_select_publish_photo_rl_img);
            addImageContainer = v.findViewById(R.id.item_select_publish_photo_img_add);
            imageView = (PhotoView) v.findViewById(R.id.item_select_publish_photo_img);
            btnDelete = (ImageView) v.findViewById(R.id.item_select_publish_photo_btn_delete);
        }

        /**
         * The marker item hides the image and shows the add tile; any other item shows the image.
         * A null path throws at equals.
         */
        public void setContent(String path) {
            if (path.equals("image_add_url")) {
                imageContainer.setVisibility(View.GONE);
                addImageContainer.setVisibility(View.VISIBLE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                addImageContainer.setVisibility(View.GONE);
                imageView.setTag(path);
                // A path containing "http" anywhere goes to the network display call; every other
                // path is read from local storage.
                if (path.contains("http")) {
                    ImageLoaderUtil.display(path, imageView, options);
                } else {
                    ImageLoaderUtil.displayFromSDCard(path, imageView, options);
                }
            }
        }
    }
}
