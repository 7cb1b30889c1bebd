/*
 * Backs a message list in which each MessageItem row shows a formatted time, a title and an icon.
 * Each getView also reads all stored items through MessageDbManager and switches the icon when a
 * stored title matches the row's title. setListInfo replaces the list and addListInfo appends to
 * it; both notify the view.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.db.MessageDbManager;
import com.dradetia.app.model.MessageItem;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.TimeUtils;

import java.util.ArrayList;

public class MessagesFragmentItemAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * 存储消息数据的集合
	 */
	private ArrayList<MessageItem> listinfo = new ArrayList<MessageItem>();

	MessageDbManager dbManager;

	private NetWork netWork;

	private boolean isEditStatus = false;
	/**
	 * A null list becomes an empty one, so getCount and getView never dereference null. A non-null
	 * list is kept by reference, not copied.
	 */
	public MessagesFragmentItemAdapter(Context mContext,
			ArrayList<MessageItem> listinfo2) {
		super();
		this.mContext = mContext;
		if (listinfo2 == null) {
			listinfo = new ArrayList<MessageItem>();
		} else {
			listinfo = listinfo2;
		}
		this.netWork = NetWork.getInstance(mContext);
	}

	public void setListInfo(ArrayList<MessageItem> arrayList) {
		if (arrayList == null) {
			listinfo = new ArrayList<MessageItem>();
		} else {
			listinfo = arrayList;
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends into the current list object, which may be the caller's own list given to the
	 * constructor or to setListInfo. A null argument adds nothing but still notifies.
	 */
	public void addListInfo(ArrayList<MessageItem> arrayList) {
		if (arrayList != null) {
			listinfo.addAll(arrayList);
		}
		this.notifyDataSetChanged();
	}

	public void setEditStatus(boolean isEdit) {
		this.isEditStatus = isEdit;
	}

	@Override
	public int getCount() {
		return listinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// its item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Opens the manager, reads every stored item and closes it again each time a row is bound.
		dbManager = new MessageDbManager(mContext);
		dbManager.openDB();
		MessageItem[] items = dbManager.queryAllData();
		dbManager.closeDB();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_messages_fragment_list, null);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv);	
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_message_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageItem message = listinfo.get(position);
		String title = message.getTitle();
		String add_time = message.getAdd_time();
		// The red icon, unless a stored title equals this row's title: then the laba icon.
		if (items == null) {
			viewHolder.ivIcon.setImageResource(R.mipmap.labared);
		} else {
			viewHolder.ivIcon.setImageResource(R.mipmap.labared);
			// The loop does not stop at the first match, and any stored title equal to this row's
			// title sets the laba icon.
			for (int i = 0; i < items.length; i++) {
				MessageItem item = items[i];
				if (item.getTitle().equals(listinfo.get(position).getTitle())) {
					viewHolder.ivIcon.setImageResource(R.mipmap.laba);
				}
			}
		}
		// add_time is read as seconds and multiplied by 1000 before formatting, so "1500000000"
		// becomes 1500000000000 ms. A null or non-numeric value makes parseLong throw
		// NumberFormatException.
		viewHolder.tvTime.setText(TimeUtils.getFormatTime(Long.parseLong(add_time) * 1000)+"");
		// Appending "" makes a null title display as the text "null".
		viewHolder.tvTitle.setText(title + "");
		return convertView;
	}

	class ViewHolder {
		TextView tvTime, tvTitle;
		ImageView ivIcon;
	}

}
