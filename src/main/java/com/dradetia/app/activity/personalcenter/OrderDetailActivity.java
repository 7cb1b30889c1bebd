/*
 * Shows one order's details and lets the user pay for it, confirm receipt, extend the receipt
 * deadline or start a return. initWidget reads order_id and order_status from the launching
 * intent, then fetches the order. initData fills the screen and stores order_sn and price, which
 * the pay, delay and return actions need afterwards. Every request goes through netWork with the
 * shared handler and a request code; replies arrive with what 1 (or -1 on failure) and the code in
 * arg1. Alipay results come back on the same handler from a worker thread, and WeChat results
 * arrive through a local broadcast receiver registered in onResume and removed in onDestroy.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AutoDeliverTime;
import com.dradetia.app.model.OrderDetailsInfo;
import com.dradetia.app.model.OrderDetailsResult;
import com.dradetia.app.model.OrderGoodsItem;
import com.dradetia.app.model.Result;
import com.dradetia.app.model.ResultWXPayInfo;
import com.dradetia.app.model.WXPayInfo;
import com.dradetia.app.model.pay.AliPayOderReuslt;
import com.dradetia.app.model.pay.PayResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.OrderInfoUtil2_0;
import com.dradetia.app.utils.TimeUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName: OrderDetailActivity
 * @Description: 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity{
    /**
     * Used as both what and arg1 of the Alipay result message. Its value differs from 1 and -1, so
     * the later what checks in the handler skip that message.
     */
    private static final int PAY_OK = 20001;
    private String order_id;
    /**
     * Taken from the intent, not from the server reply; initData picks the status texts and
     * buttons from this value alone.
     */
    private int order_status;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tv_order_status;
    private TextView tv_order_tips;
    private TextView tv_order_no;
    private TextView tv_order_time;
    private TextView tv_order_receiver;
    private TextView tv_order_receiver_phone;
    private TextView tv_receiver_address;
    private TextView tv_good_name;
    private TextView tv_good_price;
    private TextView tv_freight;  //运费
    private TextView tv_goods_all_price;
    private TextView tv_order_all_price;
    private TextView tv_auto_deliver_goods_time;  //自动收货时间
    private TextView tv_delay_take_goods_time;  //延长收货时间
    private TextView tv_sales_return;  //售后申请
    private TextView tv_order_operate;  //订单操作  按钮
    private ImageView iv_good_pic;
    private RelativeLayout rl_pay_sure;
    private LinearLayout ll_pay_sure;
    private RadioGroup rgPayment;

    private TextView tv_pay_label, tv_pay_sure;

    /**
     * Both are set only by initData, so until the first detail reply arrives they are null and
     * would be joined into URLs and extras as the text null.
     */
    private String order_sn, price;

    /**
     * The next five fields hold the order_forpay reply; only subject, body, out_trade_no and
     * total_fee feed the Alipay parameters.
     */
    private String is_payable;
    private String out_trade_no;
    private String subject;
    private String body;
    private String total_fee;
    /**
     * 1 selects Alipay and 2 selects WeChat; it starts at 2 and is read only when the pay-info
     * reply arrives, not when the pay button is pressed.
     */
    private int paymentType = 2;

    /**
     * Request codes sent as arg1 so the handler can tell replies apart; the order-detail request
     * uses the literal 1 instead.
     */
    private final int REQUEST_NETWORK_PAY_INFO_CODE=2;
    private final int REQUEST_NETWORK_WX_CODE=4;
    private final int REQUEST_NETWORK_SURE_RECEIVED_CODE=3;
    private final int REQUEST_NETWORK_DELAY_DELIVER_TIME_CODE=5;



    @Override
    public void initWidget() {
        // With no extras, order_id stays null and order_status stays 0, which matches none of the
        // initData branches.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            order_id=bundle.getString("order_id","");
            order_status=bundle.getInt("order_status",0);
        }
        setContentView(R.layout.layout_order_details);
        initView();
        // onStart repeats this request, so the screen is also refreshed after returning from
        // another activity such as ApplyReturnActivity.
        getOrderDetailsNetworkData();
    }

    private void initView(){
        tvTitle=(TextView)findViewById(R.id.title_text);
        tvTitle.setText("订单详情");
        ivBack=(ImageView)findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_order_status=(TextView)findViewById(R.id.tv_order_status);
        tv_order_tips=(TextView)findViewById(R.id.tv_order_tips);
        tv_order_no=(TextView)findViewById(R.id.tv_order_no);
        tv_order_time=(TextView)findViewById(R.id.tv_order_time);
        tv_order_receiver=(TextView)findViewById(R.id.tv_order_receiver);
        tv_order_receiver_phone=(TextView)findViewById(R.id.tv_order_receiver_phone);
        tv_receiver_address=(TextView)findViewById(R.id.tv_receiver_address);
        tv_good_name=(TextView)findViewById(R.id.tv_good_name);
        tv_good_price=(TextView)findViewById(R.id.tv_good_price);
        tv_freight=(TextView)findViewById(R.id.tv_freight);
        tv_goods_all_price=(TextView)findViewById(R.id.tv_goods_all_price);
        tv_order_all_price=(TextView)findViewById(R.id.tv_order_all_price);
        tv_order_operate=(TextView)findViewById(R.id.tv_order_operate);
        iv_good_pic=(ImageView)findViewById(R.id.iv_good_pic);
        tv_delay_take_goods_time=(TextView)findViewById(R.id.tv_delay_take_goods_time);
        tv_sales_return=(TextView)findViewById(R.id.tv_sales_return);
        tv_auto_deliver_goods_time=(TextView)findViewById(R.id.tv_auto_deliver_goods_time);
        tv_delay_take_goods_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDelayDeliverTimeNetworkData();
            }
        });
        tv_sales_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderDetailActivity.this, ApplyReturnActivity.class);
                Bundle b = new Bundle();
                b.putString("order_sn", "" + order_sn);
                i.putExtras(b);
                startActivity(i);
            }
        });
        tv_order_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the label initData set: "pay now" opens the payment sheet,
                // "confirm receipt" sends the request and hides the button at once, before any
                // reply. Any other label does nothing even when the button is visible.
                if ("立即付款".equals(tv_order_operate.getText().toString())) {
                    rl_pay_sure.setVisibility(View.VISIBLE);
                } else if ("确认收货".equals(tv_order_operate.getText().toString())) {
                    getSureReceivedNetworkData();
                    tv_order_operate.setVisibility(View.INVISIBLE);
                }
            }
        });

        tv_pay_label = (TextView) findViewById(R.id.tv_label);

        rl_pay_sure = (RelativeLayout) findViewById(R.id.rl_money_pay);
        // The sheet starts hidden. Tapping its backdrop hides it again, while the empty listener
        // on the inner panel consumes taps so they do not reach the backdrop.
        rl_pay_sure.setVisibility(View.GONE);
        rl_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_pay_sure.setVisibility(View.GONE);
            }
        });
        ll_pay_sure = (LinearLayout) findViewById(R.id.ll_money_pay);
        ll_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_pay_sure = (TextView) findViewById(R.id.tv_pay_sure);
        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_pay_sure.setVisibility(View.GONE);
                // Only fetches the pay info; the gateway is chosen later in the handler from
                // paymentType.
                getPayInfoNetworkData();
            }
        });
        rgPayment = (RadioGroup) findViewById(R.id.settle_rg_payment);
        rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Any checked id other than the Alipay button maps to 2 (WeChat).
                paymentType = (i == R.id.settle_payment_alipay ? 1 : 2);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getOrderDetailsNetworkData();
    }

    /**
     *   =======================  网络请求后，的Handler 数据处理  =====================================
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so a progress dialog opened by the receipt or delay requests
            // is closed whatever the outcome.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what){
                case PAY_OK:
                    if (msg.arg1==PAY_OK){
                        // msg.obj is the map returned by payV2 in payZFB; arg1 is checked again as
                        // a guard that the message came from there.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                            tv_order_operate.setVisibility(View.INVISIBLE);
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            showToast("支付失败");
                            tv_order_operate.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            // what 1 means a reply body arrived and arg1 names the request; what -1 means the
            // request failed. Other what values, such as PAY_OK, fall through both.
            if (msg.what==1){
                String strData = (String) msg.obj;
                LogUtil.i("datanetwork","====>"+strData);
                if (msg.arg1==1) {
                    Type type = new TypeToken<OrderDetailsResult>(){}.getType();
                    OrderDetailsResult res;
                    try {
                        res = gson.fromJson(strData, type);
                    }catch (JsonSyntaxException e){
                        showToast("数据错误");
                        return;
                    }
                    // A result of 1 is treated as success throughout this handler.
                    if (res.getResult()==1){
                        initData(res);
                    }else {
                        showToast("数据错误");
                    }
                }else if (msg.arg1==REQUEST_NETWORK_PAY_INFO_CODE){
                    Type type = new TypeToken<AliPayOderReuslt>(){}.getType();
                    AliPayOderReuslt alipayInfo;
                    try {
                        alipayInfo = gson.fromJson(strData, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showToast("支付失败");
                        tv_order_operate.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The reply fields are kept in the activity fields before the gateway is
                    // chosen.
                    if (alipayInfo!=null){
                        is_payable = alipayInfo.getIs_payable();
                        out_trade_no = alipayInfo.getOut_trade_no();
                        subject = alipayInfo.getSubject();
                        body = alipayInfo.getBody();

                        total_fee = alipayInfo.getTotal_fee();
                        if (paymentType == 1) {
                            if (TextUtils.isEmpty("YOUR_ALIPAY_APP_ID") || TextUtils.isEmpty("YOUR_RSA_PRIVATE_KEY")) {
                                new AlertDialog.Builder(OrderDetailActivity.this)
                                        .setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialoginterface, int i) {
                                                finish();
                                            }
                                        }).show();
                            } else {
                                // 在客户端拼接订单参数并签名
                                String notify_url = Contant.IP+"newapi/notify_url.php";
                                // The order parameters are built and signed on the client with the
                                // key below; orderInfo is the parameter string and the signature
                                // joined by "&".
                                Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(body, subject, out_trade_no, total_fee, notify_url);
                                String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                                String privateKey = "YOUR_RSA_PRIVATE_KEY";
                                String sign = OrderInfoUtil2_0.getSign(params, privateKey);
                                final String orderInfo = orderParam + "&" + sign;
                                LogUtil.i("GoodsDetailsActivity", "" + orderInfo);
                                payZFB(orderInfo);
                            }
                        }else if (paymentType == 2){
                            // WeChat is given order_sn and price from the detail reply rather than
                            // out_trade_no and total_fee from the pay-info reply.
                            getWXNetworkData(body, order_sn, price);
                        }

                    }else{
                        showToast("支付失败");
                        tv_order_operate.setVisibility(View.VISIBLE);
                    }
                }else if (msg.arg1==REQUEST_NETWORK_WX_CODE){
                    Type type = new TypeToken<ResultWXPayInfo>(){}.getType();
                    ResultWXPayInfo wxResult;
                    try {
                        wxResult = gson.fromJson(strData, type);
                        // A null parse result returns without any toast.
                        if (wxResult == null){
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showToast("支付失败");
                        return;
                    }
                    if (wxResult.getResult()==1){
                        rl_pay_sure.setVisibility(View.GONE);
                        // The sheet is hidden again and the server-prepared pay data is handed to
                        // the WeChat SDK.
                        payByWechat(wxResult.getData());
                    } else{
                        showToast(wxResult.getMsg());
                    }
                }else if (msg.arg1==REQUEST_NETWORK_SURE_RECEIVED_CODE){
                    Type type = new TypeToken<Result>(){}.getType();
                    Result result;
                    try {
                        result = gson.fromJson(strData, type);
                    }catch (JsonSyntaxException e){
                        showToast("数据错误");
                        return;
                    }
                    if (result.getResult()==1){
                        showToast("确认收货成功");
                        // On success only the countdown is hidden; the operate button was already
                        // hidden at click time, so it also stays hidden after a failure.
                        tv_auto_deliver_goods_time.setVisibility(View.INVISIBLE);
                    }else {
                        showToast("确认收货失败");
                    }
                }else if (msg.arg1==REQUEST_NETWORK_DELAY_DELIVER_TIME_CODE){
                    Type type = new TypeToken<Result>(){}.getType();
                    Result result;
                    try {
                        result = gson.fromJson(strData, type);
                    }catch (JsonSyntaxException e){
                        showToast("数据错误");
                        return;
                    }
                    if (result.getResult()==1){
                        showToast("延长收货成功");
                        // A successful delay closes the screen instead of refreshing it.
                        finish();
                    }else {
                        showToast("延长收货失败");
                    }
                }
            }else if (msg.what==-1){
                showToast("请求失败,请检查网络");
            }
        }
    };

    /**
     *   =======================  网络请求数据  =====================================
     */
    private void getOrderDetailsNetworkData(){
        // GET request identified by the user id from preferences and order_id; code 1 routes the
        // reply to initData.
        String url=Contant.IP+Contant.FLOW_SUFFIX+"act=order_detail&user_id="+myPreferences.getUid()+"&order_id="+order_id;
        LogUtil.i("OrderDetailActivity","url="+url);
        StringRequest r=netWork.VolleyGetStringRequset(url, handler, 1);
        // 15000 ms first timeout, up to 2 retries, multiplier 2: Volley adds timeout×2 on each
        // retry, so the waits are 15 s, 45 s and 135 s. The same policy is used by every request
        // here.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

    /**
     *   =======================  网络请求数据  =====================================
     *   请求订单支付信息
     */
    private void getPayInfoNetworkData() {
        // Needs order_sn, so it only works after a detail reply has been handled.
        String url = Contant.IP + Contant.FLOW_SUFFIX + "act=order_forpay&order_id=" + order_id + "&user_id=" + myPreferences.getUid() + "&order_sn=" + order_sn;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_PAY_INFO_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }
    /**
     *   =======================  网络请求数据  =====================================
     *   请求微信订单信息
     */
    private void getWXNetworkData(String body, String out_trade_no, String total_amount) {
        // Only body is URI-encoded; out_trade_no and total_amount are appended as they are.
        String url = Contant.IP + Contant.WX_SUFFIX + "act=order&body=" + Uri.encode(body) + "&out_trade_no=" + out_trade_no+"&total_amount="+total_amount;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_WX_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }
    /**
     *   =======================  网络请求数据  =====================================
     *   请求确认收货
     */
    private void getSureReceivedNetworkData(){
        // The dialog is closed by the handler on the reply or on failure.
        DialogUtils.getInstance().showDialogProgress(this,"确认收货中...");
        String url=Contant.IP+Contant.FLOW_SUFFIX+"act=order_ok&user_id="+myPreferences.getUid()+"&order_id="+order_id;
        LogUtil.i("TAG",""+url);
        StringRequest r=netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_SURE_RECEIVED_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

    private void getDelayDeliverTimeNetworkData() {
//        必需参数：
//        order_sn
//        is_delay==1 是否延长收货（1:延长收货,0:不延长）
        String is_delay = "1";
        DialogUtils.getInstance().showDialogProgress(this,"正在操作...");
        // Identifies the order only by order_sn, with no user id.
        String url=Contant.IP+Contant.FLOW_SUFFIX+"act=order_yc&order_sn="+order_sn+"&is_delay="+is_delay;
        LogUtil.i("TAG",""+url);
        StringRequest r=netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_DELAY_DELIVER_TIME_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
        netWork.getRequestQueue().add(r);
    }

    /**
     *  订单状态 1，待付款 2，待发货 3，待收货 4，完成  5, 退款/退货
     */
    private void initData(OrderDetailsResult res){
        OrderDetailsInfo info=res.getInfo();
        // A missing info object leaves the whole screen, order_sn and price unchanged.
        if (info==null)return;
        order_sn = info.getOrder_sn();
        if (1==order_status){
            tv_order_status.setText("待付款");
            tv_order_operate.setText("立即付款");
            tv_order_operate.setVisibility(View.VISIBLE);
            tv_order_tips.setText("请您在2小时内完成付款");
        }else if (2==order_status){
            tv_order_status.setText("待发货");
            // The label is set but the button is hidden, and the click handler has no branch for
            // this label anyway.
            tv_order_operate.setText("确认发货");
            tv_order_operate.setVisibility(View.GONE);
            tv_order_tips.setText("已付款,卖家正在发货中");
        }else if (3==order_status){
            tv_order_status.setText("待收货");
            tv_order_operate.setText("确认收货");
            tv_order_operate.setVisibility(View.VISIBLE);
            tv_order_tips.setText("卖家已发货，萌宠正在运输途中,稍后便到");
            // 1 hides and disables the delay button and 0 shows it; any other value keeps the
            // visibility from the layout.
            if (info.getIs_delay() == 1) {
                tv_delay_take_goods_time.setVisibility(View.INVISIBLE);
                tv_delay_take_goods_time.setTextColor(getResources().getColor(R.color.umeng_divide));
                tv_delay_take_goods_time.setText("已延长收货");
                tv_delay_take_goods_time.setEnabled(false);
            } else if (info.getIs_delay() == 0) {
                tv_delay_take_goods_time.setVisibility(View.VISIBLE);
            }
            if (info.getIs_back() == 1) {
                tv_sales_return.setVisibility(View.VISIBLE);
                tv_sales_return.setText("已退货");
                tv_sales_return.setTextColor(getResources().getColor(R.color.umeng_divide));
                tv_sales_return.setEnabled(false);
            } else if (info.getIs_back() == 0) {
                tv_sales_return.setVisibility(View.VISIBLE);
            }
            AutoDeliverTime time = res.getZd_time();
            String d,h;
            String m;
            // Each part is left out only when it equals the empty string; for example day "1",
            // hour "" and min "30" give "...\n1天30分钟".
            if ("".equals(time.getDay())) {
                d = "";
            } else{
                d = time.getDay() +"天";
            }
            if ("".equals(time.getHour())) {
                h = "";
            } else{
                h = time.getHour() +"小时";
            }
            if ("".equals(time.getMin())) {
                m = "";
            } else{
                m = time.getMin()+"分钟";
            }
            String auto_deliver_goods_time = "距离自动收货时间\n" + d+h + m;
            tv_auto_deliver_goods_time.setVisibility(View.VISIBLE);
            tv_auto_deliver_goods_time.setText(""+auto_deliver_goods_time);

        }else if (4==order_status){
            tv_order_status.setText("交易成功 ");
            // For returned orders, return_stat 10 or 20 shows "refunding" and 30 or 40 shows
            // "closed"; other or empty values keep "trade succeeded".
            if (info.isBack()){
                String returnStat = info.getReturn_stat();
                if (!TextUtils.isEmpty(returnStat)){
                    if (returnStat.equals("10") || returnStat.equals("20")){
                        tv_order_status.setText("退款中 ");
                    }else if (returnStat.equals("30") || returnStat.equals("40")){
                        tv_order_status.setText("交易关闭 ");
                    }
                }
            }
            tv_order_operate.setText("查看物流");
            tv_order_operate.setVisibility(View.GONE);
            tv_order_tips.setText("谢谢光顾，期待再次为您服务");
        }else if (5==order_status){
            tv_order_status.setText("退款/退货");
            tv_order_operate.setText("查看物流");
            tv_order_operate.setVisibility(View.GONE);
            tv_order_tips.setText("谢谢光顾，期待再次为您服务");
        }
        // These fields are filled for every status, including values with no branch above.
        tv_order_no.setText(""+info.getOrder_sn());
        tv_order_time.setText(TimeUtil.getTimeByFormat(info.getAdd_time(),TimeUtil.DATE_FORMAT_YMD_HMS));
        tv_order_receiver.setText(""+info.getConsignee());
        tv_order_receiver_phone.setText(info.getMobile());
        tv_receiver_address.setText(""+info.getAddress());
        // Totals get a "¥ " prefix with a space; the item price below uses "¥" without one.
        tv_freight.setText("¥ "+info.getTotal_shipping_fee());
        tv_goods_all_price.setText("¥ "+info.getTotal_goods_price());
        tv_order_all_price.setText("¥ " +info.getTotal_final_price());
        // Kept as the total_amount for a later WeChat order request.
        price = info.getTotal_final_price();
        ArrayList<OrderGoodsItem> order_goods=info.getOrder_goods();
        // With no goods the item views keep their previous content; only the first item is ever
        // shown.
        if (order_goods==null||order_goods.size()<=0)return;
        //主要商品，也就一种
        OrderGoodsItem item=order_goods.get(0);
        tv_good_name.setText(""+item.getGoods_name());
        tv_good_price.setText("¥"+item.getProduct_price());
        ImageViewLoader.getInstance().displayImage(""+item.getGoods_thumb(),iv_good_pic);
    }

    /**
     * Last WeChat pay data, read by genPayReq and sendPayReq.
     */
    private WXPayInfo info;

    /**
     * payV2 blocks until Alipay finishes, so it runs on a new thread and the result map is posted
     * to the handler.
     */
    private void payZFB(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result == null ? "" : result.toString());
                Message msg = new Message();
                msg.what =PAY_OK;
                msg.obj = result;
                msg.arg1=PAY_OK;
                // The handler was created while the activity was built on the main thread, so
                // handleMessage runs there and may touch views.
                handler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    PayReq req;
    /**
     * Created with no app id when the activity is constructed; payByWechat registers the id from
     * the server reply before any request is sent.
     */
    final IWXAPI wxpayapi = WXAPIFactory.createWXAPI(this, null);

    /**
     * 调用微信客户端发送支付请求。调用微信支付客户端的界面
     * appId,partnerId,prepayId,packageValue,nonceStr,timeStamp,sign
     */
    protected void payByWechat(WXPayInfo info){
        // Calls run payByWechat, then genPayReq, then sendPayReq; req must be created here before
        // genPayReq fills it.
        this.info = info;
        req = new PayReq();
        //信息需要从自己的后台获取,来封装到PayReq
        wxpayapi.registerApp(info.getAppId());
        genPayReq();
    }

    private void genPayReq() {
        // All seven values come from the server reply unchanged; nothing is signed on the client
        // for WeChat.
        req.appId = info.getAppId();
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.packageValue = info.getMpackage();
        req.nonceStr = info.getNonceStr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        sendPayReq();
    }

    /**
     * 具体的请求在sendReq方法中实现
     */
    private void sendPayReq() {
        wxpayapi.registerApp(info.getAppId());
        // The outcome is not returned here; it arrives later through the local broadcast handled
        // by mWechatPayReciver.
        wxpayapi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, while removal happens only in onDestroy.
        registerReceiver();
    }

    private void registerReceiver() {
        // Only local broadcasts with exactly this action reach the receiver.
        IntentFilter filter = new IntentFilter("com.anqmh.aroundcar.WECHAT_PAY");
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatPayReciver, filter);
    }

    private BroadcastReceiver mWechatPayReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1 and is handled like a failure, showing the operate
            // button again. 0 hides it, -2 changes nothing, and other codes are ignored.
            int payErrCode = intent.getIntExtra("wechat_pay_err_code", -1);
            switch (payErrCode) {
                case 0:
                    showToast("支付成功");
                    tv_order_operate.setVisibility(View.INVISIBLE);
                    break;
                case -1:
                    tv_order_operate.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onResume so no result is delivered to a destroyed
        // activity.
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWechatPayReciver);
    }

}
