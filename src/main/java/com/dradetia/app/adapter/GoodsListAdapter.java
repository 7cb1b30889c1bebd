/*
 * Lists goods with thumbnail, name, price, last-update time and badges for video and pinned items.
 * The list can be set at construction, replaced with setList or extended with addList, and each
 * change triggers a redraw. Rows are recycled through a ViewHolder tag. A tap opens the goods
 * detail screen with the item's id.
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
import com.dradetia.app.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private List<GoodsItem> listInfo;

	/**
	 * A null list becomes an empty list, so getCount works straight after construction.
	 */
	public GoodsListAdapter(Context context, List<GoodsItem> listInfo) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		if (listInfo != null) {
			this.listInfo = listInfo;
		} else {
			this.listInfo = new ArrayList<GoodsItem>();
		}
	}

	/**
	 * A null batch is ignored without a redraw; otherwise items are appended to the held list,
	 * which may be the caller's own list.
	 */
	public void addList(List<GoodsItem> lists) {
		if (lists != null) {
			listInfo.addAll(lists);
			notifyDataSetChanged();
		}
	}

	/**
	 * Null becomes an empty list, so getCount keeps working after clearing.
	 */
	public void setList(List<GoodsItem> lists) {
		if (lists != null) {
			listInfo = lists;
			notifyDataSetChanged();
		} else {
			listInfo = new ArrayList<GoodsItem>();
			notifyDataSetChanged();
		}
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
		ImageView ivPic, ivIsSetTop,ivVideo;
		TextView tvGoodName, tvPrice, tvTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A convertView without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.layout_goods_list_item,
					null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_goods_pic);
			holder.tvGoodName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivIsSetTop = (ImageView) convertView
					.findViewById(R.id.iv_is_set_top);
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}
		GoodsItem item = listInfo.get(position);
		// Only 1 and 0 change the video badge; any other value keeps the recycled row's previous
		// visibility.
		if (item.getIs_video()==1) {
			holder.ivVideo.setVisibility(View.VISIBLE);
		}else if(item.getIs_video()==0){
			holder.ivVideo.setVisibility(View.GONE);
		}
		// Picasso rejects an empty path, so without a thumbnail a recycled row's load is cancelled
		// and the placeholder shown instead.
		if (!TextUtils.isEmpty(item.getGoods_thumb())) {
			// Thumbnails here are cropped to 400x400, with the same mipmap shown while loading and
			// on failure.
			Picasso.with(mContext).load(item.getGoods_thumb()).resize(400, 400).placeholder(R.mipmap.dog).error(R.mipmap.dog).centerCrop().into(holder.ivPic);
		} else {
			Picasso.with(mContext).cancelRequest(holder.ivPic);
			holder.ivPic.setImageResource(R.mipmap.dog);
		}
		holder.tvGoodName.setText(item.getGoods_name());
		holder.tvPrice.setText("¥" + item.getShop_price());
		// last_update is in seconds
		holder.tvTime.setText(TimeUtils.getFormatTime(item.getLast_update()*1000l));
		// The long literal makes the multiplication long, so a seconds value like 1,500,000,000
		// cannot overflow int when scaled to milliseconds; INVISIBLE below keeps the badge's space
		// in every row.
		if (item.getIs_top() == 1) {
			holder.ivIsSetTop.setVisibility(View.VISIBLE);
		} else {
			holder.ivIsSetTop.setVisibility(View.INVISIBLE);
		}
		final int pos = position;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read again at click time from the captured position, so the click
				// follows the list's contents when tapped.
				GoodsItem item = listInfo.get(pos);
				System.out.println(item.getGoods_id()+"....."+item.getIs_video()+"....."+item.getGoods_img()+",,,,,,,,"+item.getGoods_name()+"?????///////////////////");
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
