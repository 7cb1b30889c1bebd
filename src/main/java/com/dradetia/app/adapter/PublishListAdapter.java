/*
 * Binds a user's published goods to list rows and sends set-top and delete requests for them.
 * getView fills a recycled row through the PublishHolder cache and keeps each row's check state in
 * its PublishItem. It wires the row buttons either to open the city or edit screen with the item's
 * goods_id, or to call the single-item request methods. All four request methods share one flow:
 * read the uid from MyPreferences, show a progress dialog, build a GET URL and queue it on
 * NetWork's request queue with the shared handler. handler closes the dialog, parses the reply
 * into a Result and, on success, asks refreshListener to reload the list.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.publish.PublishMyGoods2Activity;
import com.dradetia.app.activity.publish.PublishMyGoodsCityActivity;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.PublishItem;
import com.dradetia.app.model.Result;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PublishListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list for the rows; it may be the caller's own list, so addListInfo can change that
	 * list too.
	 */
	private ArrayList<PublishItem> publishItems;
	/**
	 * Called after a set-top or delete request succeeds so the owner can reload the data; it may
	 * be null, and then nothing is refreshed.
	 */
	private InterfaceUtil.OnRefreshListener refreshListener;
	/**
	 * Sent as the "publish_type" extra by the city and edit buttons; it is read when the button is
	 * clicked, so a later setPublishStype call affects rows that are already shown.
	 */
	private int publishStype;

	public void setPublishStype(int type) {
		publishStype = type;
		Log.i("PublishListAdapter", "publishStype:" + publishStype);
	}

	/**
	 * An empty input list is swapped for a new list that this adapter owns, while a non-empty one
	 * is kept by reference. A null list throws here, because isEmpty is called on it.
	 */
	public PublishListAdapter(Context context,
			ArrayList<PublishItem> publishItems,
			InterfaceUtil.OnRefreshListener refreshListener) {
		this.context = context;
		this.refreshListener = refreshListener;
		if (publishItems.isEmpty()) {
			this.publishItems = new ArrayList<PublishItem>();
		} else {
			this.publishItems = publishItems;
		}
	}

	/**
	 * Replaces the list reference instead of copying it. A null list becomes an empty list, so
	 * getCount never sees null.
	 */
	public void setListInfo(ArrayList<PublishItem> list) {
		if (list != null) {
			this.publishItems = list;
		} else {
			this.publishItems = new ArrayList<PublishItem>();
		}
		notifyDataSetChanged();
	}

	public ArrayList<PublishItem> getPublishItems() {
		return publishItems;
	}

	/**
	 * Appends to the current list in place; a null argument leaves the list unchanged but still
	 * notifies the view.
	 */
	public void addListInfo(ArrayList<PublishItem> list) {
		if (list != null && publishItems != null) {
			this.publishItems.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return publishItems.size();
	}

	@Override
	public Object getItem(int position) {

		return publishItems.get(position);
	}

	/**
	 * The row index doubles as the id, so ids are not stable when items are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the convertView tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	class PublishHolder {
		CheckBox cbSetCheck;
		TextView tvSetTop, tvPublishCity, tvPublishEdit, tvPublishDelete,
				tvPublishGoodTime, tvPublishGoodName, tvPublishGoodPrice,
				tvPublishGoodStatus, tvPublishGoodUpdateTime, tvPublishTop,
				tvPublishDelever;
		ImageView ivPublishPic, ivPublishSold;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PublishHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_ucenter_publish_list_item, null);
			holder = new PublishHolder();

			holder.cbSetCheck = (CheckBox) convertView
					.findViewById(R.id.cb_set_check);

			holder.tvSetTop = (TextView) convertView
					.findViewById(R.id.tv_set_top);

			holder.tvPublishCity = (TextView) convertView
					.findViewById(R.id.tv_publish_city);

			holder.tvPublishEdit = (TextView) convertView
					.findViewById(R.id.tv_publish_edit);

			holder.tvPublishDelete = (TextView) convertView
					.findViewById(R.id.tv_publish_delete);

			holder.tvPublishGoodName = (TextView) convertView
					.findViewById(R.id.tv_publish_good_name);

			holder.tvPublishGoodPrice = (TextView) convertView
					.findViewById(R.id.tv_publish_good_price);
			holder.tvPublishGoodTime = (TextView) convertView
					.findViewById(R.id.tv_publish_good_time);

			holder.tvPublishGoodUpdateTime = (TextView) convertView
					.findViewById(R.id.tv_publish_good_update_time);

			holder.ivPublishPic = (ImageView) convertView
					.findViewById(R.id.iv_publish_good_pic);

			holder.ivPublishSold = (ImageView) convertView
					.findViewById(R.id.iv_publish_sold);

			holder.tvPublishTop = (TextView) convertView
					.findViewById(R.id.tv_publish_top);
			holder.tvPublishDelever = (TextView) convertView
					.findViewById(R.id.tv_publish_delever);

			holder.tvPublishGoodStatus = (TextView) convertView
					.findViewById(R.id.tv_publish_good_status);
			// The status label is hidden when the row is inflated; its text is still set on every
			// bind below.
			holder.tvPublishGoodStatus.setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (PublishHolder) convertView.getTag();
		}
		final PublishItem item = publishItems.get(position);
		// These visibilities are reset on every bind because a recycled view keeps the state of
		// its previous row.
		holder.tvPublishGoodTime.setVisibility(View.VISIBLE);
		holder.tvPublishDelever.setVisibility(View.GONE);
		String status = item.getStatus();
		LogUtil.i("PublishListAdapter", "status:" + status);
		if ("1".equals(status)) {
			holder.tvPublishGoodStatus.setText("发货中");
		} else if ("0".equals(status)) {
			holder.tvPublishGoodStatus.setText("发布中");
		} else if ("2".equals(status)) {
			holder.tvPublishGoodStatus.setText("收货中");
		} else if ("3".equals(status)) {
			holder.tvPublishGoodStatus.setText("交易完成");
		}
		// Captured for the listeners below; each bind installs new listeners, so pos always
		// matches the row the view now shows.
		final int pos = position;
		holder.tvPublishGoodName.setText(item.getGoods_name() + "");
		holder.tvPublishGoodPrice.setText("¥ " + item.getShop_price());
		// add_time and last_update are second counts as strings; multiplying by 1000 gives
		// milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value throws
		// NumberFormatException out of getView.
		String time = TimeUtils.getFormatTimeMMddHHSS(Long.parseLong(item
				.getAdd_time()) * 1000);
		String updateTime = TimeUtils.getFormatTimeMMddHHSS(Long
				.parseLong(item.getLast_update()) * 1000);
		holder.tvPublishGoodTime.setText("发布时间：" + time);
		holder.tvPublishGoodUpdateTime.setText("刷新时间：" + updateTime);
		// The sold badge shows only when the stock count is exactly 0.
		holder.ivPublishSold.setVisibility(item.getGoodsNumber() == 0 ? View.VISIBLE
				: View.INVISIBLE);
		// A null or empty isTop hides the top marker; any other value shows it.
		holder.tvPublishTop
				.setVisibility(TextUtils.isEmpty(item.getIsTop()) ? View.INVISIBLE
						: View.VISIBLE);

		ImageViewLoader.getInstance().displayImage("" + item.getImg_1(),
				holder.ivPublishPic, R.mipmap.no_picture,
				R.mipmap.no_picture, 0, 0, true);

		// The check state lives in the item, not the view, so it survives recycling and can be
		// read back through getPublishItems. A recycled view's listener belongs to its previous
		// row, so it is dropped before the state is set.
		holder.cbSetCheck.setOnCheckedChangeListener(null);
		holder.cbSetCheck.setChecked(publishItems.get(position).getIs_check());

		// Writes the new state back into the item at pos, so the bulk methods' callers can find
		// checked items through getPublishItems.
		holder.cbSetCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							publishItems.get(pos).setIs_check(true);

						} else {
							publishItems.get(pos).setIs_check(false);
						}
					}
				});

		holder.tvSetTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublishItem item = publishItems.get(pos);
				getSetTopNetworkData(item.getGoods_id());
			}
		});

		// The city and edit buttons build the same extras and differ only in the target activity.
		// "" + goods_id turns a null id into the text "null".
		holder.tvPublishCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PublishMyGoodsCityActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("is_edit", true);
				b.putString("goods_id", ""
						+ publishItems.get(pos).getGoods_id());
				b.putInt("publish_type", publishStype);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		holder.tvPublishEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PublishMyGoods2Activity.class);
				Bundle b = new Bundle();
				b.putBoolean("is_edit", true);
				b.putString("goods_id", ""
						+ publishItems.get(pos).getGoods_id());
				b.putInt("publish_type", publishStype);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});

		holder.tvPublishDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublishItem item = publishItems.get(pos);
				getDeleteNetworkData(item.getGoods_id());
			}
		});
		return convertView;
	}

	/**
	 * Tags the request with 1 and the delete methods tag theirs with 2; handleMessage handles both
	 * tags the same way.
	 */
	private void getSetTopNetworkData(String goods_id) {
		MyPreferences myPreferences = MyPreferences.getPreferences();
		myPreferences.init(context);
		DialogUtils.getInstance().showDialogProgress(context, "正在置顶...", true);
		String url = Contant.IP + Contant.GOODS_SUFFIX + "act=top_goods"
				+ "&user_id=" + myPreferences.getUid() + "&goods_id="
				+ goods_id;
		LogUtil.i("TAG", "url=" + url);
		NetWork netWork = NetWork.getInstance(context);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
		// With Volley's DefaultRetryPolicy this gives at most 3 attempts, each timeout growing by
		// the 2.0 multiplier: 15000 ms, then 45000 ms, then 135000 ms.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(r);

	}

	/**
	 * Bulk form of set-top: the caller supplies goods_ids already joined into one string, and
	 * timeDes is sent unchanged as the count parameter.
	 */
	public void getSetTopListNetworkData(String goods_ids, int timeDes) {
		MyPreferences myPreferences = MyPreferences.getPreferences();
		myPreferences.init(context);
		DialogUtils.getInstance().showDialogProgress(context, "正在置顶...", true);
		String url = Contant.IP + Contant.GOODS_SUFFIX + "act=top_goods_list"
				+ "&user_id=" + myPreferences.getUid() + "&goods_ids="
				+ goods_ids + "&count=" + timeDes;
		LogUtil.i("TAG", "url=" + url);
		NetWork netWork = NetWork.getInstance(context);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(r);
	}

	private void getDeleteNetworkData(String goods_id) {
		MyPreferences myPreferences = MyPreferences.getPreferences();
		myPreferences.init(context);
		DialogUtils.getInstance().showDialogProgress(context, "正在置顶...", true);
		String url = Contant.IP + Contant.GOODS_SUFFIX + "act=delete_goods"
				+ "&user_id=" + myPreferences.getUid() + "&goods_id="
				+ goods_id;
		LogUtil.i("TAG", "url=" + url);
		NetWork netWork = NetWork.getInstance(context);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 2);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(r);
	}

	/**
	 * Bulk form of delete, taking the goods_ids as one pre-joined string; the reply goes through
	 * the same handler path as a single delete.
	 */
	public void getDeleteListNetworkData(String goodsIds) {
		MyPreferences myPreferences = MyPreferences.getPreferences();
		myPreferences.init(context);
		DialogUtils.getInstance().showDialogProgress(context, "正在置顶...", true);
		String url = Contant.IP + Contant.GOODS_SUFFIX
				+ "act=delete_goods_list" + "&user_id=" + myPreferences.getUid()
				+ "&goods_ids=" + goodsIds;
		LogUtil.i("TAG", "url=" + url);
		NetWork netWork = NetWork.getInstance(context);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 2);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(r);
	}

	/**
	 * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * builds the adapter; replies are therefore handled on that thread, where the Toasts and
	 * dialog calls run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.getInstance().closeDialogProgress();
			// what is 1 for a reply body in obj and -1 for a failed request; any other value only
			// closes the dialog.
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				Type type = null;
				LogUtil.i("datanetwork", "====>" + jsonStr);
				// arg1: 1 = set top, 2 = delete
				switch (msg.arg1) {
				case 1:
				case 2:
					type = new TypeToken<Result>() {
					}.getType();
					Gson gson = new Gson();
					Result res = null;

					try {
						// 防止json数据不对，解析报异常
						res = gson.fromJson(jsonStr, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(context.getApplicationContext(),
								"数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// Gson returns null for an empty body, which is handled here like malformed
					// JSON.
					if (res == null) {
						Toast.makeText(context.getApplicationContext(),
								"数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// The server message is shown on success only when refreshListener is set,
					// because the Toast sits inside the null check.
					if (res.getResult() == 1) {
						if (refreshListener != null) {
							refreshListener.onRefreshUI();
							Toast.makeText(context.getApplicationContext(),
									res.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Result -1 gets a fixed local message; any other failure code shows the
						// server's own message.
						if (res.getResult() == -1) {
							Toast.makeText(context.getApplicationContext(),
									"余额不足", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context.getApplicationContext(),
									res.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
				break;
			case -1:
				Toast.makeText(context.getApplicationContext(), "请求失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

}
