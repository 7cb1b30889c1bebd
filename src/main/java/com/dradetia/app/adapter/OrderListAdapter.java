/*
 * Shows one row per order in a list, with its number, status, goods name, price and thumbnail,
 * plus buttons for the actions that status allows. getView binds each row through a cached
 * OrderHolder and attaches click listeners that either open another screen with extras or start a
 * network request. The two request methods show a progress dialog, send a Volley GET, and hand the
 * reply to the shared handler, which closes the dialog. The handler parses confirm-receipt replies
 * and, on success, calls the refresh listener so the owner can reload the list.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.ApplyReturnActivity;
import com.dradetia.app.activity.personalcenter.OrderDetailActivity;
import com.dradetia.app.activity.personalcenter.ReturnOrderDetailActivity;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.AutoDeliverTime;
import com.dradetia.app.model.OrderItem;
import com.dradetia.app.model.Result;
import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	ArrayList<OrderItem> orderItems;
	Context context;
	/**
	 * Request codes passed to the network helper; the handler tells confirm-receipt replies apart
	 * by comparing msg.arg1 with the first one.
	 */
	private final int REQUEST_NETWORK_SURE_RECEIVED_CODE=3;
	private final int REQUEST_NETWORK_DELAY_DELIVER_TIME_CODE=4;
	/**
	 * The listener is optional; the handler calls it only after a confirm-receipt reply whose
	 * result is 1.
	 */
	public void setOrderRefreshListener(InterfaceUtil.OnRefreshListener listener){
		this.listener=listener;
	}
	private InterfaceUtil.OnRefreshListener listener;
	/**
	 * A null list becomes an empty list so getCount and getItem never dereference null; a non-null
	 * list is kept by reference, not copied.
	 */
	public OrderListAdapter(Context context, ArrayList<OrderItem> orderItems) {
		super();
		this.context = context;
		if (orderItems == null) {
			this.orderItems = new ArrayList<OrderItem>();
		} else {
			this.orderItems = orderItems;
		}
	}

	/**
	 * Replaces the data with the caller's own list object, so later changes the caller makes to
	 * that list appear after the next notify.
	 */
	public void setListInfo(ArrayList<OrderItem> list) {
		if(list!=null){
			this.orderItems =list;
		}else{
			this.orderItems =new ArrayList<OrderItem>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a page to the current data; for example, 10 rows plus a list of 10 gives getCount()
	 * == 20. A null list leaves the data unchanged but still notifies.
	 */
	public void addListInfo(ArrayList<OrderItem> list) {
		if (list != null && orderItems != null) {
			orderItems.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public Object getItem(int position) {
		return orderItems.get(position);
	}

	/**
	 * The id is the row position, so ids shift whenever rows are inserted or the list is replaced.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderHolder holder;
		// A new row view is inflated and its child views are looked up once and cached in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_ucenter_order_list_item,
					null);
			holder = new OrderHolder();
			holder.rlOrderHead= (RelativeLayout) convertView.findViewById(R.id.rl_order_head);
			holder.ll= (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tvOrderNum= (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tvOrderStatus= (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tvOrderReturn= (TextView) convertView.findViewById(R.id.tv_order_return);
			holder.tvOrderDelay= (TextView) convertView.findViewById(R.id.tv_order_delay);
			holder.tvDelayTime= (TextView) convertView.findViewById(R.id.tv_order_delay_time);
			holder.tvGoodName= (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.ivGoodPic= (ImageView) convertView.findViewById(R.id.iv_good_pic);
			holder.tvGoodPrice= (TextView) convertView.findViewById(R.id.tv_good_price);
			holder.tvOrderOperate= (TextView) convertView.findViewById(R.id.tv_order_operate);
			holder.tvReturnOperate= (TextView) convertView.findViewById(R.id.tv_order_return_operate);
			convertView.setTag(holder);
		}else{
			holder=(OrderHolder)convertView.getTag();
		}

		final OrderItem orderItem = orderItems.get(position);
		final int pos=position;
		holder.tvOrderNum.setText("" + orderItem.getOrder_sn());
		final int orderStatus = orderItem.getStatus();
		LogUtil.i("OrderListAdapter", "orderStatus:" + orderStatus);
		// A recycled row keeps the visibility of the order it last showed, so every optional view
		// is hidden first and re-shown only by the status branch below.
		holder.tvOrderOperate.setVisibility(View.GONE);
		holder.tvOrderReturn.setVisibility(View.GONE);
		holder.tvOrderDelay.setVisibility(View.GONE);
		holder.tvDelayTime.setVisibility(View.GONE);
		holder.tvReturnOperate.setVisibility(View.GONE);
		// Status 3 is the only value that shows the confirm, return and delay buttons; status 4
		// may show the refund button; the other values only set the status text.
		if (orderStatus == 0) {
			holder.tvOrderStatus.setText("全部");
		} else if (1 == orderStatus) {
			holder.tvOrderStatus.setText("待付款");
		} else if (2 == orderStatus) {
			holder.tvOrderStatus.setText("待发货");
		} else if (3 == orderStatus) {
			holder.tvOrderStatus.setText("待收货");
			holder.tvOrderOperate.setText("确认收货");
			holder.tvOrderOperate.setVisibility(View.VISIBLE);
			holder.tvOrderReturn.setVisibility(View.VISIBLE);
			// The delay button appears only while isDelay() is false, so an order that has already
			// been delayed cannot be delayed again from this row.
			holder.tvOrderDelay.setVisibility(orderItem.isDelay()?View.GONE:View.VISIBLE);
			holder.tvDelayTime.setVisibility(View.VISIBLE);
			AutoDeliverTime autoDeliverTime=orderItem.getZd_time();
			String day=autoDeliverTime.getDay()==""?"":autoDeliverTime.getDay()+"天";
			String hour=autoDeliverTime.getHour()==""?"":autoDeliverTime.getHour()+"小时";
			String min=autoDeliverTime.getMin()==""?"":autoDeliverTime.getMin()+"分钟";
			// Days take precedence over hours. For example, day "" and hour "5" shows the hour
			// text, while day "2" shows only the day text. If both are empty, the countdown is
			// hidden.
			if(!autoDeliverTime.getDay().equals("")){
				holder.tvDelayTime.setText("(还剩"+day+"自动确认收货)");
			}else{
				if(!autoDeliverTime.getHour().equals("")){
					holder.tvDelayTime.setText("(还剩"+hour+"自动确认收货)");
				}else{
					holder.tvDelayTime.setVisibility(View.GONE);
				}
			}
		}  else if (4 == orderStatus) {
			holder.tvOrderStatus.setText("交易成功 ");
			// A non-empty return_stat clears the status text. Only "10"/"20", "30" and "40" show
			// the refund button; any other value leaves it hidden.
			if(orderItem.isBack()){//是否已经申请了退货
				String return_stat=orderItem.getReturn_stat();//查询当前订单的退货状态
				if(!TextUtils.isEmpty(return_stat)){
					holder.tvOrderStatus.setText("");
					if(return_stat.equals("10")||return_stat.equals("20")){
						//还在退货中
						holder.tvReturnOperate.setText("退款中");
						holder.tvReturnOperate.setVisibility(View.VISIBLE);

					}else if(return_stat.equals("30")){
						//退货成功
						holder.tvReturnOperate.setText("退款成功");
						holder.tvReturnOperate.setVisibility(View.VISIBLE);
					}else if(return_stat.equals("40")){
						//退货失败
						holder.tvReturnOperate.setText("退款失败");
						holder.tvReturnOperate.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (5 == orderStatus) {
			holder.tvOrderStatus.setText("退款/退货");
		} else if (6 == orderStatus) {
			holder.tvOrderStatus.setText("退款/退货");
		}
		// The anonymous listeners need a final reference to this row's holder so they can hide the
		// button that was tapped.
		final OrderHolder holderFinal=holder;
		holder.tvOrderOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is made INVISIBLE rather than GONE, so it keeps its space but stops
				// taking taps until the row is bound again after the refresh.
				OrderItem item = orderItems.get(pos);
				getSureReceivedNetworkData(""+item.getOrder_id());
				holderFinal.tvOrderOperate.setVisibility(View.INVISIBLE);
			}
		});

		holder.tvReturnOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Opens the return detail screen with return_tag 3 for "30" and 2 for "40". "10",
				// "20" or any other non-empty value opens it with no tag, and an empty value does
				// nothing.
				String return_stat=orderItem.getReturn_stat();//查询当前订单的退货状态
				if(!TextUtils.isEmpty(return_stat)){
					holderFinal.tvReturnOperate.setVisibility(View.VISIBLE);
					Intent intent=new Intent(context,ReturnOrderDetailActivity.class);
					if(return_stat.equals("10")||return_stat.equals("20")){
						//还在退货中，不附带return_tag

					}else if(return_stat.equals("30")){
						//退货成功
						intent.putExtra("return_tag",3);
					}else if(return_stat.equals("40")) {
						//退货失败
						intent.putExtra("return_tag", 2);
					}
					context.startActivity(intent);
				}


			}
		});


		holder.tvOrderReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The apply-return screen receives the order number as a String extra under
				// "order_sn".
				Intent intent=new Intent(context, ApplyReturnActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("order_sn",""+orderItem.getOrder_sn());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		holder.tvOrderDelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delay request is keyed by order number, while confirm receipt is keyed by
				// order id.
				OrderItem item = orderItems.get(pos);
				getDelayDeliverTimeNetworkData(item.getOrder_sn());
				holderFinal.tvOrderDelay.setVisibility(View.INVISIBLE);
			}
		});
		holder.tvGoodName.setText("" + orderItem.getGoods_name());
		holder.tvGoodPrice.setText("¥ " + orderItem.getTotal_hand_price());
		ImageViewLoader.getInstance().displayImage("" + orderItem.getGoods_thumb(), holder.ivGoodPic);
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderItem item = orderItems.get(pos);
				// The detail screen receives the order id as a String and the status as an int,
				// both taken from this row at bind time.
				Intent intent=new Intent(context, OrderDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("order_id",""+item.getOrder_id());
				bundle.putInt("order_status",orderStatus);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Shows a progress dialog, then queues a GET whose reply arrives in the handler tagged with
	 * the confirm-receipt code; the handler closes the dialog.
	 */
	private void getSureReceivedNetworkData(String order_id) {
		DialogUtils.getInstance().showDialogProgress(context, "确认收货中...");
		MyPreferences myPreferences = MyPreferences.getPreferences();
		// The preferences must be initialised with a context before getUid is read into the URL.
		myPreferences.init(context);
		NetWork netWork = NetWork.getInstance(context);
		String url = Contant.IP + Contant.FLOW_SUFFIX + "act=order_ok" + "&user_id=" + myPreferences.getUid()+"&order_id="+order_id;
		LogUtil.i("TAG", "" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_SURE_RECEIVED_CODE);
		// Volley's DefaultRetryPolicy starts with a 15000 ms timeout, allows 2 retries, and
		// multiplies the timeout by 3 (1 + 2.0) after each one: 15 s, then 45 s, then 135 s, for
		// three attempts in total.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);

	}

	/**
	 * Sends is_delay=1 for the given order number with the same retry policy as the confirm
	 * request.
	 */
	private void getDelayDeliverTimeNetworkData(String order_sn) {
		String is_delay="1";
		DialogUtils.getInstance().showDialogProgress(context, "正在操作...");

		String url = Contant.IP + Contant.FLOW_SUFFIX + "act=order_yc&order_sn="+order_sn+"&is_delay="+is_delay;
		NetWork netWork = NetWork.getInstance(context);
		LogUtil.i("TAG", "" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_DELAY_DELIVER_TIME_CODE);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed before looking at the message, so every reply, failed
			// or not, dismisses the dialog opened by either request.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
				case 1:
					String jsonStr = (String) msg.obj;
					LogUtil.i("datanetwork", "====>" + jsonStr);
					Result result;

					// Only confirm-receipt replies are parsed; any other reply with what 1 just
					// closes the dialog.
					if(msg.arg1==REQUEST_NETWORK_SURE_RECEIVED_CODE){
						Type type = new TypeToken<Result>() {
						}.getType();
						try {
							Gson gson = new Gson();
							result = gson.fromJson(jsonStr, type);
						} catch (JsonSyntaxException e) {
							Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// Only a result of 1 counts as success; any other value shows the failure
						// toast and leaves the list unchanged.
						if(result.getResult()==1){
							//成功
							Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();

							if(listener!=null){
								//刷新整个List
								listener.onRefreshUI();
							}
						}else{
							//失败
							Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
						}

					}
				break;

			// A what of -1 shows a toast asking the user to check the network, using the
			// application context.
			case -1:
				Toast.makeText(context.getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	/**
	 * Holds the looked-up child views of one row so findViewById runs once per inflated row rather
	 * than on each bind.
	 */
	class OrderHolder{
		RelativeLayout rlOrderHead;
		LinearLayout ll;
		TextView tvOrderNum;
		TextView tvOrderStatus;
		TextView tvOrderReturn;
		TextView tvOrderDelay;
		TextView tvDelayTime;
		TextView tvGoodName;
		ImageView ivGoodPic;
		TextView tvGoodPrice;
		TextView tvOrderOperate;
		TextView tvReturnOperate;

	}

}
