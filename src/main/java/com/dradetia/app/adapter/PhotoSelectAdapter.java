/*
 * Shows local photo paths as tiles that the user taps to select or deselect, up to a set maximum.
 * The selected paths are kept in a single list shared by all rows. Each bind redraws a tile's
 * selected look from that list, because recycled tiles carry the previous state. Every change is
 * reported through ImageSelectListener, and taps do nothing until a listener is set.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.utils.AlxImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends ArrayAdapter<String> {
    /**
     * Defaults to 0, so until setMaxNumber is called, every tap on an unselected photo reports
     * onImageNumMax.
     */
    private int mMaxNumber;
	private Context mContext;
    private AlxImageLoader alxImageLoader;

	/**
	 * Selection is matched by path with equals, so duplicate paths in the source list share one
	 * selected state.
	 */
	private ArrayList<String> mListSelectedImages = new ArrayList<String>();

	private ImageSelectListener mImageSelectListener;


	public PhotoSelectAdapter(Context context,
                              List<String> photosPath) {
		super(context, 0, photosPath);
		mContext = context;
		alxImageLoader = new AlxImageLoader(context);
	}

	public void setMaxNumber(int number) {
		mMaxNumber = number;
	}

	public void setImageSelectListener(ImageSelectListener listener) {
		mImageSelectListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo_select, null);

			// 初始化child_view
			viewHolder = new ViewHolder(convertView);
			// 将viewholder设置到convertView中
			convertView.setTag(viewHolder);
		} else {
			// 如果convertview不为空，直接获取到viewholder对象
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setContent(position);
		return convertView;
	}

	/**
	 * Returns the live selection list itself, so changes made by the caller affect later taps.
	 */
	public ArrayList<String> getSelectedImages() {
		return mListSelectedImages;
	}

	/**
	 * Does not call notifyDataSetChanged, so tiles already on screen keep their selected look
	 * until they are bound again.
	 */
	public void clearSelectionList() {
		mListSelectedImages.clear();
	}

	private final class ViewHolder {

		ImageView imgPhoto;
		ImageView imgSelectorFlag;

		public ViewHolder(View view) {
			imgPhoto = (ImageView) view
					.findViewById(R.id.item_photo_select_img);
			imgSelectorFlag = (ImageView) view
					.findViewById(R.id.item_photo_select_flag);
		}

		public void setContent(int position) {
			final String photoPath = getItem(position);

			imgSelectorFlag.setColorFilter(null);
			// The listener is attached again on each bind so a recycled tile acts on its current
			// path.
			imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mImageSelectListener) {
						if (mListSelectedImages.contains(photoPath)) {

							mListSelectedImages.remove(photoPath);
							imgSelectorFlag.setImageResource(R.mipmap.ic_picture_unselected);
							imgPhoto.setColorFilter(null);
							mImageSelectListener.onImageSelected(false);

						} else {
							// With a maximum of 9 and 9 paths already selected, the tap is refused
							// and only onImageNumMax is called.
							if (mListSelectedImages.size() >= mMaxNumber) {
								mImageSelectListener.onImageNumMax();
							} else {
								mListSelectedImages.add(photoPath);
								imgSelectorFlag
										.setImageResource(R.mipmap.ic_picture_selected);
								imgPhoto.setColorFilter(Color
										.parseColor("#77000000"));
								mImageSelectListener.onImageSelected(true);
							}
						}
					}
				}
			});

			// Restores the flag icon and the 0x77-alpha black dimming from the selection list,
			// because a recycled tile may show another photo's state.
			if (mListSelectedImages.contains(photoPath)) {
				imgSelectorFlag.setImageResource(R.mipmap.ic_picture_selected);
				imgPhoto.setColorFilter(Color.parseColor("#77000000"));
			} else {
				imgSelectorFlag
						.setImageResource(R.mipmap.ic_picture_unselected);
				imgPhoto.setColorFilter(null);
			}
			// The image is decoded at a quarter of F.mDisplayWidth.
			alxImageLoader.setAsyncBitmapFromSD(photoPath, imgPhoto,
					F.mDisplayWidth / 4, false, true, true);// 本地加载图片
		}
	}


	/**
	 * onImageSelected(true) follows an add and onImageSelected(false) a removal; onImageNumMax
	 * follows a refused add.
	 */
	public interface ImageSelectListener {
		// 选中或取消选中图片时回调
		public void onImageSelected(boolean add);

		public void onImageNumMax();
	}



}
