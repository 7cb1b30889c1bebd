/*
 * Shows the user's saved addresses in a list, one of which can be marked as the chosen one.
 * Callers hand in the list through the constructor or setListInfo and extend it with addListInfo.
 * getView binds each row and attaches two click handlers. Tapping a row rewrites the check flag on
 * every item and then redraws. Tapping the edit icon opens the editor with that address serialized
 * as JSON. getListinfoCheckItem reads back whichever address is currently flagged.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.home.EditAddressActivity;
import com.dradetia.app.model.AddrItem;
import com.dradetia.app.net.NetWork;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AddressItemAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so check flags set here are
	 * visible to the caller and addListInfo grows the caller's list.
	 */
	private ArrayList<AddrItem> listinfo = new ArrayList<AddrItem>();
	private boolean isEditStatus = false;
	private NetWork netWork;
	/**
	 * Scans in order and returns the first item whose check flag is set, or null when nothing is
	 * checked or the list is empty.
	 */
	public AddrItem getListinfoCheckItem() {
		if (listinfo!=null) {
			for (int i = 0; i < listinfo.size(); i++) {
				AddrItem item = listinfo.get(i);
				if (item.getCheck()) {
					return item;
				}
			}
		}else {
			return null;
		}
		return null;
	}
	/**
	 * A null argument becomes an empty list, so getCount and getView never see a null list.
	 */
	public void setListInfo(ArrayList<AddrItem> info){
		if (info==null) {
			listinfo = new ArrayList<AddrItem>();
		}else {
			listinfo = info;
		}
		notifyDataSetChanged();
	}
	/**
	 * Appends rather than replaces; a null batch adds nothing but still triggers a redraw.
	 */
	public void addListInfo(ArrayList<AddrItem> info){
		if (info!=null) {
			listinfo.addAll(info);
		}
		notifyDataSetChanged();
	}
	public void setEditStatus(boolean isEdit){
		isEditStatus = isEdit;
	}
	/**
	 * No notifyDataSetChanged here, because no view is attached to the adapter yet during
	 * construction.
	 */
	public AddressItemAdapter(Context context,ArrayList<AddrItem> info) {
		mcontext = context;
		if (info==null) {
			listinfo = new ArrayList<AddrItem>();
		}else {
			listinfo = info;
		}
	}
	@Override
	public int getCount() {
		return listinfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listinfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		AddressItemAdapter.ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new AddressItemAdapter.ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.layout_address_item_list, null);
			viewholder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			viewholder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			viewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewholder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewholder);
		}else {
			viewholder = (AddressItemAdapter.ViewHolder) convertView.getTag();
		}
		final AddrItem item = listinfo.get(position);
		viewholder.tv_name.setText(""+item.getConsignee());
		viewholder.tv_address.setText(""+item.getAddress());
		// Both branches are needed because a recycled row may still show the previous item's icon.
		if (item.getCheck()) {
			viewholder.iv_check.setBackgroundResource(R.mipmap.icon_order_checked);
		}else {
			viewholder.iv_check.setBackgroundResource(R.mipmap.icon_order_uncheck);
		}
		final int pos = position;
		// Tapping a row makes it the only checked address
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every item's flag is rewritten, so exactly one ends up checked; tapping row 2 of
				// 4 leaves only index 2 true, and the redraw then swaps the icons.
				for (int i = 0; i < listinfo.size(); i++) {
					if (i==pos) {
						listinfo.get(i).setCheck(true);
					}else {
						listinfo.get(i).setCheck(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		viewholder.iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, EditAddressActivity.class);
				// The editor receives the whole address as a JSON string under the "address_item"
				// extra, not an id.
				intent.putExtra("address_item", new Gson().toJson(item));
				mcontext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView tv_name,tv_address,tv_tag;
		ImageView iv_edit,iv_check;
	}

}
