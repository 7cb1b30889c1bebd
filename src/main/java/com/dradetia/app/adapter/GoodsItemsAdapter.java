/*
 * Lists goods in a grid or list, binding each row's thumbnail, name and price, plus badges for
 * video and pinned items. Rows are recycled through a ViewHolder stored as the view's tag. A tap
 * on a row opens the goods detail screen for that item's id. The list is fixed at construction,
 * with no methods to replace or extend it.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.home.GoodsDetailActivity;
import com.dradetia.app.model.GoodsItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsItemsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Stored without a null check, so a null list makes getCount throw.
	 */
	private List<GoodsItem> listInfo;
	private int screenWidth;

	public GoodsItemsAdapter(Context context, List<GoodsItem> listInfo) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.listInfo = listInfo;
	}

	@Override
	public int getCount() {
		return listInfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listInfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		ImageView ivVideo;
		ImageView ivPic, ivSetTop;
		TextView tvGoodName, tvPrice, tvTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convertView without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.layout_goods_item, null);
			holder = new ViewHolder();
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_good_pic);
			holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivSetTop = (ImageView) convertView.findViewById(R.id.iv_is_set_top);
			convertView.setTag(holder);
		}
		GoodsItem item = listInfo.get(position);
		// Only 1 and 0 change the video badge; any other value leaves whatever visibility the
		// recycled row last had.
		if (item.getIs_video()==1) {
			holder.ivVideo.setVisibility(View.VISIBLE);
		}else if(item.getIs_video()==0){
			holder.ivVideo.setVisibility(View.GONE);
		}
		// The thumbnail is cropped to 600x600, with the same placeholder shown while loading, on
		// failure and without a thumbnail (Picasso rejects an empty path; null shows the placeholder).
		Picasso.with(mContext).load(TextUtils.isEmpty(item.getGoods_thumb()) ? null : item.getGoods_thumb()).resize(600, 600).placeholder(R.mipmap.dog).error(R.mipmap.dog).centerCrop().into(holder.ivPic);
		holder.tvGoodName.setText("" + item.getGoods_name());
		holder.tvPrice.setText("¥" + item.getShop_price());
		// The time field is always cleared here and never filled.
		holder.tvTime.setText("");
		// INVISIBLE rather than GONE keeps the badge's space, so row layouts line up whether
		// pinned or not.
		if (item.getIs_top() == 1) {
			holder.ivSetTop.setVisibility(View.VISIBLE);
		} else {
			holder.ivSetTop.setVisibility(View.INVISIBLE);
		}
		final int pos = position;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again at click time from the captured position, and its id
				// is passed as a string under "good_id".
				GoodsItem item = listInfo.get(pos);
				Intent i = new Intent(mContext, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("good_id", "" + item.getGoods_id());
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
		});

		return convertView;
	}

}
