/*
 * Shows selected photos in a grid, where the item "image_add_url" is shown as an add button.
 * getView binds each row through ViewHolder, stores the position in the delete and add views' tags
 * and makes the adapter their click listener. onClick reads the tag back and reports delete or add
 * to OnSelectPhotoListener.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.utils.AlxImageLoader;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.SelectableRoundedImageView;

import java.util.List;

public class SelectPhotoAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {
	private Context context;
	private OnSelectPhotoListener listener;
	private AlxImageLoader alxImageLoader;

	public SelectPhotoAdapter(Context context, List<String> objects) {
		super(context, 0, objects);
		this.context = context;
		alxImageLoader = new AlxImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_photo, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setContent(position);
		// The tags are rewritten on every bind, because a recycled view would otherwise report its
		// previous row's position.
		holder.btnDelete.setTag(position);
		holder.btnDelete.setOnClickListener(this);
		holder.imgAdd.setTag(position);
		holder.imgAdd.setOnClickListener(this);
		return convertView;
	}

	public void setOnSelectPhotoListener(OnSelectPhotoListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A single listener serves all rows; the position comes from the tag and the view id tells
		// delete from add. With no listener set, taps are ignored.
		int position = (int) v.getTag();
		switch (v.getId()) {
		case R.id.item_select_photo_btn_delete:
			if (listener != null)
				listener.onSelectPhotoDelete(position);
			break;
		case R.id.item_select_photo_img_add:
			if (listener != null)
				listener.onAddPhoto();
			break;
		}
	}

	public interface OnSelectPhotoListener {
		void onSelectPhotoDelete(int position);

		void onAddPhoto();
	}

	private final class ViewHolder {
		SelectableRoundedImageView imageView;
		View imageContainer;
		ImageView btnDelete;
		ImageView imgAdd;

		public ViewHolder(View v) {
			imageContainer = v.findViewById(R.id.item_select_photo_img_container);
			imageView = (SelectableRoundedImageView) v.findViewById(R.id.item_select_photo_img);
			btnDelete = (ImageView) v.findViewById(R.id.item_select_photo_btn_delete);
			imgAdd = (ImageView) v.findViewById(R.id.item_select_photo_img_add);
		}

		public void setContent(int position) {
			String path = getItem(position);
			// The marker item shows only the add button; any other path shows the image container.
			if (path.equals("image_add_url")) {
				imageContainer.setVisibility(View.GONE);
				imgAdd.setVisibility(View.VISIBLE);
			} else {
				imageContainer.setVisibility(View.VISIBLE);
				imgAdd.setVisibility(View.GONE);
				// Paths containing "http" load through ImageLoaderUtil; other paths are decoded
				// from local storage at F.mDisplayWidth / 4 using integer division, e.g. 1080 / 4
				// = 270.
				if(path.contains("http")){
					ImageLoaderUtil.display(path, imageView);
				}else{
					alxImageLoader.setAsyncBitmapFromSD(path, imageView,
							F.mDisplayWidth / 4, false, true, true);
				}
			}
		}
	}
}
