/*
 * Shows the details of one seller order. The order id, goods id and status code come from intent
 * extras, and each onStart fetches the order_detail record with request code 1. The handler parses
 * it into OrderDetailsResult and initData writes it into the views. The status code, not the
 * response, chooses the status label, the tip and the operate button. Only status 2 shows the
 * button; its click opens SureDeliverGoodsActivity, and on RESULT_OK the returned "result" string
 * becomes the new status and the details are fetched again.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.activity.publish.SureDeliverGoodsActivity;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AutoDeliverTime;
import com.dradetia.app.model.OrderDetailsInfo;
import com.dradetia.app.model.OrderDetailsResult;
import com.dradetia.app.model.OrderGoodsItem;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.TimeUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 卖家订单详情
 */
public class SellerOrderDetailsActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tv_order_status;//订单状态
	private TextView tv_order_tips;//订单状态提示
	private TextView tv_order_no;//订单号
	private TextView tv_order_time;//成交时间
	private TextView tv_order_receiver;//收货人
	private TextView tv_order_receiver_phone;//收货电话
	private TextView tv_receiver_address;//收货地址
	private TextView tv_good_name;//宝贝名
	private TextView tv_good_price;//宝贝价格
	private ImageView iv_good_pic;//宝贝图片
	private TextView tv_freight;//运费
	private TextView tv_goods_all_price;//商品总价
	private TextView tv_order_all_price;//订单总金额
	private TextView tv_order_operate;//订单当前状态的操作
	private TextView tv_auto_deliver_goods_time;//距离自动收货时间
	
	/**
	 * Order id from the "order_id" extra; in this file it is only used in the detail URL.
	 */
	private String order_id;
	private String order_sn;
	/**
	 * Status code from the "order_status" extra or from the delivery screen's result; initData
	 * picks its labels from this value, not from the response.
	 */
	private int order_status;
	/**
	 * Empty string unless the extra supplies one; it is handed on to the delivery screen.
	 */
	private String goods_id="";
	Integer zhuangtai;
	@Override
	public void initWidget() {
		// Without extras, order_id stays null and order_status stays 0, and 0 matches no branch in
		// initData.
		Bundle bundle = getIntent().getExtras();
		if(bundle!= null){
			order_id = bundle.getString("order_id", "");
			goods_id = bundle.getString("goods_id", "");
			order_status = bundle.getInt("order_status", 0);
		}
		
		setContentView(R.layout.layout_order_details);
		initView();
	}
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("订单详情");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_tips = (TextView) findViewById(R.id.tv_order_tips);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_receiver = (TextView) findViewById(R.id.tv_order_receiver);
		tv_order_receiver_phone = (TextView) findViewById(R.id.tv_order_receiver_phone);
		tv_receiver_address = (TextView) findViewById(R.id.tv_receiver_address);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		tv_good_price = (TextView) findViewById(R.id.tv_good_price);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_goods_all_price = (TextView) findViewById(R.id.tv_goods_all_price);
		tv_order_all_price = (TextView) findViewById(R.id.tv_order_all_price);
		tv_order_operate = (TextView) findViewById(R.id.tv_order_operate);
		iv_good_pic = (ImageView) findViewById(R.id.iv_good_pic);
		tv_auto_deliver_goods_time = (TextView) findViewById(R.id.tv_auto_deliver_goods_time);
		
		tv_order_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when the button text is exactly "发   货" with its three spaces, which
				// only the status 2 branch of initData sets; the two strings must stay identical.
				if("发   货".equals(tv_order_operate.getText().toString())){
					Intent intent = new Intent(SellerOrderDetailsActivity.this, SureDeliverGoodsActivity.class);
					Bundle b = new Bundle();
					// Opens the delivery screen in "edit" mode for this goods_id with request code
					// 0; its reply arrives in onActivityResult.
					b.putString("type", "edit");
					b.putString("goods_id", "" + goods_id);
					intent.putExtras(b);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the details every time the activity becomes visible.
		getOrderDetailsNetworkData();
	}
	
	/**
	 * 获取网络数据
	 */
	private void getOrderDetailsNetworkData() {
		String url = Contant.IP + Contant.FLOW_SUFFIX +"act=order_detail&user_id="+myPreferences.getUid()
						+"&order_id="+order_id;
		LogUtil.i("OrderDetailActivity", "url="+url);
		// Request code 1 is the only value the handler accepts when it reads msg.arg1 back.
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, 1);
		// 设置超时时间和重试次数
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. On RESULT_OK the "result" extra must be a
		// decimal string; for example "3" sends the refetched details into the awaiting-receipt
		// branch of initData.
		switch (resultCode) {
		case Activity.RESULT_OK:
			order_status = Integer.parseInt(data.getExtras().getString("result"));
			getOrderDetailsNetworkData();
			break;
		default:
			break;
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Closes any progress dialog before each reply is handled.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
			case 1:
				String jsonString = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + jsonString);
				int requestCode = msg.arg1;
				if (requestCode == 1) { // 数据详情
					Type type = new TypeToken<OrderDetailsResult>() {}.getType();
					OrderDetailsResult res = null;
					try {
						res = gson.fromJson(jsonString, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(SellerOrderDetailsActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// A null body or a result other than 1 shows the same toast as a parse error
					// and leaves the views unchanged.
					if (res != null && res.getResult() == 1) {
						initData(res);
					} else {
						Toast.makeText(SellerOrderDetailsActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
	
	
	/**
	 * Fills the views only when info is present; when it is missing the screen stays as laid out.
	 */
	private void initData(OrderDetailsResult res) {
		OrderDetailsInfo info = res.getInfo();
		if(info != null){
			order_sn = info.getOrder_sn();
			// Each branch sets the status label, the tip and the operate button. Only status 2
			// makes the button visible; statuses 1, 3, 4 and 5 set its text but hide it, 7 hides
			// it without setting text, and any other code leaves these views as they were.
			if(order_status == 1){
				tv_order_status.setText("待付款");
				tv_order_operate.setText("立即付款");
				tv_order_operate.setVisibility(View.GONE);
				tv_order_tips.setText("等待买家2小时内完成付款");
			}else if(order_status == 2){
				tv_order_status.setText("待发货");
				tv_order_operate.setText("发   货");
				tv_order_operate.setVisibility(View.VISIBLE);
				tv_order_tips.setText("买家已付款,请尽快发货");
			}else if(order_status == 3){
				tv_order_status.setText("待收货");
				tv_order_operate.setText("确认收货");
				tv_order_operate.setVisibility(View.GONE);
				tv_order_tips.setText("已发货，等待买家确认收货");
				
				AutoDeliverTime autoDeliverTime = res.getZd_time();
				String day="",hour="",min="";
				// Each part gets its unit only when it is not empty. Example: day "1", hour "" and
				// min "30" give "距离自动收货时间\n1天30分钟".
				day = "".equals(autoDeliverTime.getDay()) ? "":(autoDeliverTime.getDay()+"天");
				hour = "".equals(autoDeliverTime.getHour()) ? "":(autoDeliverTime.getHour()+"小时");
				min = "".equals(autoDeliverTime.getMin()) ? "":(autoDeliverTime.getMin()+"分钟");
				String autoDeliverText = "距离自动收货时间\n"+day + hour + min;
				tv_auto_deliver_goods_time.setVisibility(View.VISIBLE);
				tv_auto_deliver_goods_time.setText(""+autoDeliverText);//自动收货时间
			}else if(order_status == 4){
				tv_order_status.setText("交易成功 ");
				
				// For status 4 with a return, return_stat "10" or "20" shows the refunding label
				// and "30" or "40" the closed label; an empty or any other value keeps the success
				// label.
				if(info.isBack()){
					String returnStat = info.getReturn_stat();
					if(!TextUtils.isEmpty(returnStat)){
						if(returnStat.equals("10") || returnStat.equals("20")){
							tv_order_status.setText("退款中 ");
						}else if(returnStat.equals("30") || returnStat.equals("40")){
							tv_order_status.setText("交易关闭 ");
						}
					}
				}
				
				tv_order_operate.setText("查看物流");
				tv_order_operate.setVisibility(View.GONE);
				tv_order_tips.setText("谢谢光顾，期待再次为您服务");
			}else if(order_status == 5){
				tv_order_status.setText("退款/退货");
				tv_order_operate.setText("查看物流");
				tv_order_operate.setVisibility(View.GONE);
				tv_order_tips.setText("谢谢光顾，期待再次为您服务");
			}else if(order_status == 7){
				tv_order_status.setText("已发货");
				tv_order_operate.setVisibility(View.GONE);
				tv_order_tips.setText("已发货，等待买家确认收货");
			}
			
			// The shared details below are written for every status, and the three amounts get a
			// "¥ " prefix.
			tv_order_no.setText(""+info.getOrder_sn());
			tv_order_time.setText(TimeUtil.getTimeByFormat(info.getAdd_time(), TimeUtil.DATE_FORMAT_YMD_HMS));
			tv_order_receiver.setText(""+info.getConsignee());
			tv_order_receiver_phone.setText(info.getMobile());
			tv_receiver_address.setText(""+info.getAddress());
			tv_freight.setText("¥ "+info.getTotal_shipping_fee());
			tv_goods_all_price.setText("¥ "+info.getTotal_goods_price());
			tv_order_all_price.setText("¥ "+info.getTotal_final_price());
			
			ArrayList<OrderGoodsItem> order_goods = info.getOrder_goods();
			// Only the first goods item is shown; a null or empty list leaves the goods views
			// untouched.
			if(order_goods != null && order_goods.size() > 0){
				OrderGoodsItem orderGoodsItem = order_goods.get(0);
				tv_good_name.setText(""+orderGoodsItem.getGoods_name());
				tv_good_price.setText(""+orderGoodsItem.getProduct_price());
				ImageViewLoader.getInstance().displayImage(""+orderGoodsItem.getGoods_thumb(), iv_good_pic);
			}
		}
	}
}
