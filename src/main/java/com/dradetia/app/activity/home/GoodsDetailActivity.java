/*
 * Shows one listing fetched from the server and lets a signed-in user order and pay for it with
 * Alipay or WeChat Pay. Each network call is queued with a request code and answered through the
 * shared handler, which reads msg.arg1 to pick a parser. The steps must run in order: the details
 * load fills the views and price, choosing an address fills address_id, submitting an order fills
 * order_sn and order_id, and the pay-info reply then starts the chosen payment. Either payment
 * result ends in nextActivity, which opens the result screen.
 */
package com.dradetia.app.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alipay.sdk.app.PayTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.adapter.GalleryAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.GoodDetailsItem;
import com.dradetia.app.model.GoodDetailsResult;
import com.dradetia.app.model.OrderResult;
import com.dradetia.app.model.PicItem;
import com.dradetia.app.model.ResultWXPayInfo;
import com.dradetia.app.model.WXPayInfo;
import com.dradetia.app.model.pay.AliPayOderReuslt;
import com.dradetia.app.model.pay.PayResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.OrderInfoUtil2_0;
import com.dradetia.app.utils.ScreenUtil;
import com.dradetia.app.utils.ShareUtils;
import com.dradetia.app.utils.TimeUtils;
import com.dradetia.app.utils.ViewPagerScroller;
import com.dradetia.app.view.MyBannerPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private MyBannerPager bannerPager;
    private LinearLayout dotGroup;
    /**
     * One dot view per gallery image, rebuilt by setPagerAdapter and highlighted by setDot.
     */
    private ArrayList<View> dots = new ArrayList<View>();
    private ImageView ivRight;
    private GalleryAdapter flipperAdapter;
    private Activity mActivity;
    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayout ll_cute_pet_details;
    private TextView rightText;
    //商品id
    private String good_id;
    private String uid;
    //价格
    private String price;
    //全局支付参数
    private int paymentType=2;
    //阅读数
    private TextView tv_read_num;
    //举报
    private TextView tv_whistle_blowing;
    //标签
    private TextView tv_label1_content1;
    private TextView tv_label2_content2;
    private TextView tv_label3_content3;
    private TextView tv_label4_content4;
    //文书
    private TextView tvName;
    private TextView tvBrand;
    //图文
    private LinearLayout llPhotos;
    //宠物详情 中间文字介绍
    private TextView tv_desc_label_content;

    /**
     * Request codes passed to the network helper and read back from msg.arg1 in the handler, to
     * tell which reply a message carries.
     */
    private final int
            REQUEST_NETWORK_GOOD_DETAILS_CODE=1,REQUEST_NETWORK_SUBMIT_ORDER_CODE=2,REQUEST_NETWORK_PAY_INFO_CODE=3,
            REQUEST_NETWORK_WX_CODE=4,
            REQUEST_NETWORK_PAY_BACK_CODE=4;
    //标签
    private TextView tvContact;
    private TextView tvWX;
    private LinearLayout ll_contact_content;
    private TextView tvQQ;
    private TextView tvMobile;
    private TextView tv_shop_name;
    private TextView tv_shop_price;
    private TextView tv_shop_last_update;
    private RelativeLayout rl_create_order;
    private TextView tv_ensure_purchase;
    private LinearLayout ll_create_order;
    private LinearLayout ll_add_address;
    private TextView tv_order_content1;
    private TextView tv_order_content2;
    private TextView tv_order_content3;
    private TextView tv_order_content4;
    private TextView tv_submit_order;
    private RadioGroup mRgPayment;
    private RelativeLayout rl_pay_sure;
    private TextView tv_order_sn;
    private TextView tv_pay_money_pay;
    private TextView tv_pay_sure;
    private LinearLayout ll_pay_sure;
    /**
     * Order fields filled by the submit-order reply and later sent with the pay-info request;
     * initWidget sets them to "" so the URLs never get the text "null" before an order exists.
     */
    private String order_sn;
    private String order_id;
    private String order_status;
    private String pay_status;
    /**
     * Set only from the address picker result (request 10001); the submit button refuses to send
     * an order while address is null or empty.
     */
    private String address_id;
    private String address;
    private String is_payable;
    private String out_trade_no;
    private String subject;
    private String total_fee;
    private String body;
    /**
     * Set to 2 here and never reassigned in this class, so the Alipay result branch in the handler
     * always runs.
     */
    private int pay_type=2;
    private String orderinfo;
    /**
     * Alipay outcome, carried into nextActivity and so into the result screen.
     */
    private boolean ok;
    //医院
    private LinearLayout ll_cute_pet_details1;
    private TextView tv_hospital_content_1;
    private TextView tv_hospital_content_2;
    private TextView tv_hospital_content_3;
    private WXPayInfo info;

    /**
     * Used both as msg.what and msg.arg1 for the Alipay result message, which keeps it apart from
     * the network replies that use what 1 and -1.
     */
    private static final int	PAY_OK		= 20001;
    /**
     * Every message first closes the progress dialog, then passes through two switches. The first
     * handles only the Alipay result posted by payZFB. The second handles network replies: what 1
     * carries the response body in obj and the request code in arg1, and what -1 means the request
     * failed. A PAY_OK message matches no case in the second switch.
     */
    private Handler handler = new Handler(){
        public void handleMessage(final Message msg) {
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case PAY_OK:
                    if(msg.arg1==20001){
                        ok=false;
                        if(pay_type==2){
                            // The payment library's raw result map is wrapped so its status string
                            // can be compared.
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            payResult.getResult();// 同步返回需要验证的信息
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                ok=true;
                                showToast("支付成功");
                            } else {
                                showToast("支付失败");
                                // 判断resultStatus 为非"9000"则代表可能支付失败
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    showToast("支付结果确认中");
                                }else if (TextUtils.equals(resultStatus, "6001")) {
                                    showToast("支付取消");
                                }else if (TextUtils.equals(resultStatus, "6002")) {
                                    showToast("网络异常");
                                }else if (TextUtils.equals(resultStatus, "5000")) {
                                    showToast("重复请求");
                                } else {
                                    // 其他值为支付失败
                                    showToast("支付失败");
                                }
                                ok=false;
                            }
                            // Runs for success and failure alike, so the result screen always
                            // opens after an Alipay attempt.
                            nextActivity(ok);
                        }
                        break;
                    }
            }

            switch (msg.what) {
                case 1:
                    String jsonStr1 = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr1);
                    int arg1_1 = msg.arg1;
                    if (arg1_1 == REQUEST_NETWORK_GOOD_DETAILS_CODE) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<GoodDetailsResult>() {
                        }.getType();
                        GoodDetailsResult res = null;
                        try {
                            res = gson.fromJson(jsonStr1, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据错误");
                            return;
                        }

                        if (res != null) {
                            if (res.getResult() == 1) {
                                if (res.getInfo() != null) {

                                    // setPagerAdapter accepts null and builds an empty banner in
                                    // that case.
                                    setPagerAdapter(res.getInfo() == null ? null : res.getInfo().getGoods_gallery());

                                    List<String> datas = res.getInfo().getGoods_gallery() == null ? new ArrayList<String>() : res.getInfo().getGoods_gallery();
                                    // The same gallery images are also stacked full width under
                                    // the text, each with 30 px side and 15 px vertical margins,
                                    // with height following the image because adjustViewBounds is
                                    // set.
                                    for (String photo : datas) {
                                        ImageView imageView = new ImageView(GoodsDetailActivity.this);
                                        imageView.setAdjustViewBounds(true);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(30,15,30,15);
                                        imageView.setLayoutParams(layoutParams);
                                        ImageLoaderUtil.display(photo, imageView);
                                        llPhotos.addView(imageView);
                                    }
                                    String cute_id=res.getInfo().getCat_id();

                                    //视频
                                    GoodDetailsItem item = res.getInfo();
                                    String video = item.getVideo();
                                    // A non-empty video URL replaces the image banner with the
                                    // player; otherwise the banner stays and the player is hidden.
                                    if (video != null && !"".equals(video)) {
                                        mJcVideoPlayerStandard.setVisibility(View.VISIBLE);
                                        mJcVideoPlayerStandard.setUp(video, 0, "");
                                        JZVideoPlayer.setJzUserAction(new MyUserActionStandard());
                                        mFlBanner.setVisibility(View.GONE);
                                    } else {
                                        mJcVideoPlayerStandard.setVisibility(View.GONE);
                                        mFlBanner.setVisibility(View.VISIBLE);
                                    }

                                    tv_read_num.setText(item.getClick_count() + "人浏览");
                                    tvContact.setText("" + item.getContact());
                                    tvWX.setText("" + item.getWeixin());
                                    tvQQ.setText("" + item.getQq());
                                    // The "" + concatenation turns the parsed HTML into a plain
                                    // String, so the view holds just the number text, which the
                                    // dial click later reads back.
                                    tvMobile.setText("" + Html.fromHtml("<u>"+item.getMobile()+"</u>"));
                                    tv_shop_name.setText(item.getGoods_name());
                                    tv_shop_price.setText("¥" + item.getShop_price());
                                    // The server value is multiplied by 1000 to get milliseconds,
                                    // for example 1500000000 becomes 1500000000000; the 1000L
                                    // keeps the product in long range.
                                    tv_shop_last_update.setText(TimeUtils.getFormatTime(item.getLast_update() * 1000L));
                                    //商品价格
                                    price = item.getShop_price();
                                    // The category id decides which detail block is shown. "6"
                                    // shows the hospital block filled with phone, contact and
                                    // address and hides the buy button and contact row; "-7" shows
                                    // the same block unfilled with no buy button; "82" shows the
                                    // specification block; any other id shows the four pet labels.
                                    if("6".equals(cute_id)){//宠物住院
                                        ll_cute_pet_details1.setVisibility(View.VISIBLE);
                                        ll_cute_pet_details.setVisibility(View.GONE);
                                        ll_article_details.setVisibility(View.GONE);
                                        tv_hospital_content_1.setText(item.getMobile());
                                        tv_hospital_content_2.setText(item.getContact());
                                        tv_hospital_content_3.setText(item.getAddress());
                                        tv_ensure_purchase.setVisibility(View.GONE);
                                        ll_contact_content.setVisibility(View.GONE);
                                    }else if("-7".equals(cute_id)){
                                        ll_cute_pet_details1.setVisibility(View.VISIBLE);
                                        ll_cute_pet_details.setVisibility(View.GONE);
                                        ll_article_details.setVisibility(View.GONE);
                                        tv_ensure_purchase.setVisibility(View.GONE);
                                    }else if("82".equals(cute_id)){//文书
                                        ll_cute_pet_details1.setVisibility(View.GONE);
                                        ll_cute_pet_details.setVisibility(View.GONE);
                                        ll_article_details.setVisibility(View.VISIBLE);
                                        tv_ensure_purchase.setVisibility(View.VISIBLE);

                                        tvName.setText(item.getPinming());
                                        tvBrand.setText(item.getPinpai());
                                        tvWeight.setText(item.getWeight());
                                        tvApplicable.setText(item.getSydx());
                                        tvSccjName.setText(item.getSccj_name());
                                        tvSccjAddress.setText(item.getSccj_address());

                                    }else{
                                        ll_cute_pet_details1.setVisibility(View.GONE);
                                        ll_cute_pet_details.setVisibility(View.VISIBLE);
                                        tv_ensure_purchase.setVisibility(View.VISIBLE);
                                        ll_article_details.setVisibility(View.GONE);
                                        tv_label1_content1.setText(item.getPz());
                                        tv_label2_content2.setText(item.getYm());
                                        tv_label3_content3.setText(item.getXb());
                                        tv_label4_content4.setText(item.getYear());
                                    }


                                    //中间文字介绍
                                    tv_desc_label_content.setText(item.getGoods_desc());
                                }
                            }
                        }
                    } else if(arg1_1==REQUEST_NETWORK_SUBMIT_ORDER_CODE){
                        Gson gson = new Gson();
                        Type type = new TypeToken<OrderResult>() {
                        }.getType();
                        OrderResult res = null;
                        try {
                            res = gson.fromJson(jsonStr1, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据错误");
                            return;
                        }
                        // On success the order keys are saved for the pay-info request and the
                        // confirm-payment panel replaces the order panel. A result other than 1 is
                        // taken to mean the item was already ordered.
                        if(res!=null&&res.getResult()==1){
                            //提交订单成功
                            order_sn=res.getOrder_sn();
                            order_id =res.getOrder_id();
                            order_status =res.getOrder_status();
                            pay_status =res.getPay_status();
                            rl_create_order.setVisibility(View.GONE);
                            rl_pay_sure.setVisibility(View.VISIBLE);
                            tv_order_sn.setText(order_sn);
                            tv_pay_money_pay.setText("¥ "+price);
                        }else{
                            showToast("商品已经下单,请到待付款里支付");
                        }
                    }else if(arg1_1==REQUEST_NETWORK_PAY_INFO_CODE){
                        Gson gson = new Gson();
                        Type type = new TypeToken<AliPayOderReuslt>() {
                        }.getType();
                        AliPayOderReuslt res = null;
                        try {
                            res = gson.fromJson(jsonStr1, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("支付失败");
                            return;
                        }

                        // The trade fields from this reply are kept in fields; the Alipay path
                        // signs them, while the WeChat path sends body with order_sn and the shop
                        // price instead.
                        if(res!=null){
                            is_payable=res.getIs_payable();
                            out_trade_no=res.getOut_trade_no();
                            subject=res.getSubject();
                            body=res.getBody();
                            total_fee=res.getTotal_fee();
                            //支付
                            if(paymentType==1){
                                //ZFB
                                if (!TextUtils.isEmpty("YOUR_ALIPAY_APPID") && !TextUtils.isEmpty("YOUR_RSA_PRIVATE_KEY")) {
                                    String url= Contant.IP+"newapi/notify_url.php";
                                    // The server notify URL is part of the signed parameters, and
                                    // the sign string is appended after "&" to give the full order
                                    // string passed to the payment SDK.
                                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(body,subject,out_trade_no,total_fee,url);
                                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                                    String privateKey = "YOUR_RSA_PRIVATE_KEY";
                                    String sign = OrderInfoUtil2_0.getSign(params, privateKey);
                                    final String orderInfo = orderParam + "&" + sign;
                                    LogUtil.i("GoodsDetailsActivity",""+orderInfo);
                                    // Stored so nextActivity can pass the order string on to the
                                    // result screen.
                                    orderinfo=orderInfo;
                                    payZFB(orderInfo);
                                } else {
                                    new AlertDialog.Builder(GoodsDetailActivity.this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialoginterface, int i) {
                                                    finish();
                                                }
                                            }).show();
                                }
                            }else if(paymentType==2){
                                //WX
                                getWXNetworkData(body,order_sn,price);
                            }
                        }else{
                           showToast("支付失败");
                        }
                    }else if(arg1_1==REQUEST_NETWORK_WX_CODE){

                        Gson gson = new Gson();
                        Type type = new TypeToken<ResultWXPayInfo>() {
                        }.getType();
                        ResultWXPayInfo res = null;
                        try {
                            res = gson.fromJson(jsonStr1, type);
                            if(res==null){
                                return;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("支付失败");
                            return;
                        }
                        // On result 1 the pay panel is hidden and the returned WeChat parameters
                        // start the WeChat app; otherwise the server message is shown as a toast.
                        if(res!=null){
                            if(res.getResult()==1){
                                rl_pay_sure.setVisibility(View.GONE);
                                payByWechat(res.getData());
                            }else{
                                showToast(res.getMsg());
                            }
                        }
                    }else if (arg1_1 == REQUEST_NETWORK_PAY_BACK_CODE) {
                        // Shows the result screen using whatever Alipay outcome ok currently
                        // holds.
                        nextActivity(ok);
                    }

                    break;

                case -1:
                    showToast("请求失败,请检查网络");
                    break;
            }
        };

    };
    private LinearLayout ll_article_details;
    private TextView tvSccjName;
    private TextView tvWeight;
    private TextView tvApplicable;
    private TextView tvSccjAddress;
    private View mFlBanner;
    private JZVideoPlayerStandard mJcVideoPlayerStandard;
    final IWXAPI wxpayapi = WXAPIFactory.createWXAPI(this,
            null);
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Jumps without animation from page 0 to count-2 and from count-1 to page 1, so swiping past
     * either end wraps around. For example, with an adapter count of 5, landing on page 4 jumps to
     * page 1 and lights dot 0, and landing on page 0 jumps to page 3 and lights dot 2.
     */
    @Override
    public void onPageSelected(int arg0) {
        int count = bannerPager.getAdapter().getCount();
        if (count > 1) {
            if (arg0 == 0) {
                // 第一页, 说明当前左滑展示了最后一页
                bannerPager.setCurrentItem(count - 2, false);
                setDot(count - 2);
            } else if (arg0 == count - 1) {
                // 最后一页, 说明当前右划展示了第一页
                bannerPager.setCurrentItem(1, false);
                setDot(1);
            } else {
                setDot(arg0);
            }
        }
    }

    /**
     * The user id and order fields are set before the layout is inflated, because initView ends by
     * starting the details request, whose URL uses uid and good_id.
     */
    @Override
    public void initWidget() {
        uid=myPreferences.getUid();
        order_sn="";
        order_id ="";
        order_status="";
        pay_status="";
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // Without a bundle good_id stays null, and the details URL then carries "null" as the
            // goods id.
            good_id = bundle.getString("good_id", "");
        }
        setContentView(R.layout.layout_goods_detail);
        initView();
        //注册广播
        registerReceiver();
    }
    private void initView() {

        mActivity = this;
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("详情");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("分享");
        rightText.setTextColor(getResources().getColor(R.color.oriange));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtils util = ShareUtils.getInstance();
                util.init(mActivity, "萌宠", "我们身边的萌宠专家", Contant.ShareUrl);
                util.open();
            }
        });


        mFlBanner = findViewById(R.id.goods_detail_fl_banner);

        // The banner keeps a 700:500 aspect ratio at full screen width; a width of 1080 gives a
        // height of (int)(1080 / 700 * 500) = 771.
        mFlBanner.setLayoutParams(new LinearLayout.LayoutParams(F.mDisplayWidth,
                (int) ((double) F.mDisplayWidth / (double) 700 * 500)));

        bannerPager = (MyBannerPager) findViewById(R.id.homeBannerPager);
        bannerPager.getLayoutParams();

        bannerPager.setOnPageChangeListener(this);
        dotGroup = (LinearLayout)findViewById(R.id.dotGroup);
        // Replaces the pager's scroller so page changes take 500 ms with deceleration.
        ViewPagerScroller vpScroller = new ViewPagerScroller(this, new DecelerateInterpolator());
        vpScroller.initViewPagerScroll(bannerPager);
        vpScroller.setScrollDuration(500);

        tv_read_num = (TextView) findViewById(R.id.tv_read_num);
        tv_whistle_blowing = (TextView) findViewById(R.id.tv_whistle_blowing);
        tv_whistle_blowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored uid directly instead of the cached field, so a login made since
                // the last resume is seen.
                if("".equals(myPreferences.getUid())){
                    Toast.makeText(GoodsDetailActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    Intent i=new Intent(GoodsDetailActivity.this, WhistleBlowingActivity.class);
                    Bundle b=new Bundle();
                    b.putString("good_id",""+good_id);
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });
        ll_cute_pet_details = (LinearLayout) findViewById(R.id.ll_cute_pet_details);

        tv_label1_content1 = (TextView) findViewById(R.id.tv_label1_content1);
        tv_label2_content2 = (TextView) findViewById(R.id.tv_label2_content2);
        tv_label3_content3 = (TextView) findViewById(R.id.tv_label3_content3);
        tv_label4_content4 = (TextView) findViewById(R.id.tv_label4_content4);

        tv_desc_label_content= (TextView) findViewById(R.id.tv_desc_label_content);

        ll_cute_pet_details1 = (LinearLayout) findViewById(R.id.ll_cute_pet_details1);
        tv_hospital_content_1 = (TextView) findViewById(R.id.tv_hospital_content_1);//电话
        tv_hospital_content_2 = (TextView) findViewById(R.id.tv_hospital_content_2);//联系人
        tv_hospital_content_3 = (TextView) findViewById(R.id.tv_hospital_content_3);//地址

        ll_article_details = (LinearLayout) findViewById(R.id.ll_article_details);
        tvName = (TextView) findViewById(R.id.goods_detail_tv_name);
        tvBrand = (TextView) findViewById(R.id.goods_detail_tv_brand);
        tvWeight = (TextView) findViewById(R.id.goods_detail_tv_weight);
        tvApplicable = (TextView) findViewById(R.id.goods_detail_tv_applicable);
        tvSccjName = (TextView) findViewById(R.id.goods_detail_tv_sccj_name);
        tvSccjAddress = (TextView) findViewById(R.id.goods_detail_tv_sccj_address);
        llPhotos = (LinearLayout) findViewById(R.id.goods_detail_ll_photos);


        tvContact= (TextView) findViewById(R.id.tv_contact_content);
        tvWX= (TextView) findViewById(R.id.tv_wx_label_content);
        tvQQ= (TextView) findViewById(R.id.tv_qq_content);
        tvMobile= (TextView) findViewById(R.id.tv_mobile_content);
        tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String mobile=tvMobile.getText().toString();
                    if(!"".equals(mobile)){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starting the dialer can fail, for example on a device with no dialer;
                        // the error is only logged so the screen stays open.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        });
        ll_contact_content = (LinearLayout) findViewById(R.id.ll_contact_content);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_price = (TextView) findViewById(R.id.tv_shop_price);
        tv_shop_last_update = (TextView) findViewById(R.id.tv_shop_last_update);

        rl_create_order = (RelativeLayout) findViewById(R.id.rl_create_order);
        // A tap on the dimmed overlay closes the order panel.
        rl_create_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_create_order.setVisibility(View.GONE);
            }
        });
        tv_ensure_purchase = (TextView) findViewById(R.id.tv_ensure_purchase);
        tv_ensure_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示下单面板
                if(uid==null||"".equals(uid)){
                    Toast.makeText(GoodsDetailActivity.this,"请先登录",Toast.LENGTH_SHORT).show();
                }else{
                    rl_create_order.setVisibility(View.VISIBLE);
                    tv_order_content2.setText("¥ "+price);
                    tv_order_content3.setText("¥ "+0);
                    tv_order_content4.setText("¥"+price);
                }
            }
        });
        ll_create_order = (LinearLayout) findViewById(R.id.ll_create_order);
        // The empty listener makes the inner panel clickable, so taps inside it are consumed and
        // do not reach the overlay listener that closes the panel.
        ll_create_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        tv_order_content1 = (TextView) findViewById(R.id.tv_order_content1);
        ll_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its result comes back to onActivityResult with request 10001, which fills
                // address_id and address.
                startActivityForResult(new Intent(GoodsDetailActivity.this, NewAddAddress.class), 10001);
            }
        });
        tv_order_content2 = (TextView) findViewById(R.id.tv_order_content2);
        tv_order_content3 = (TextView) findViewById(R.id.tv_order_content3);
        tv_order_content4 = (TextView) findViewById(R.id.tv_order_content4);
        tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);
        tv_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交订单
                if(address==null||"".equals(address)){
                    showToast("请添加收货地址");
                }else{
                    rl_create_order.setVisibility(View.GONE);
                    DialogUtils.getInstance().showDialogProgress(GoodsDetailActivity.this);
                    getSubmitOrderNetworkData();
                }

            }
        });
        mRgPayment = (RadioGroup) findViewById(R.id.settle_rg_payment);
        mRgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // 支付方式
                paymentType = (checkedId == R.id.settle_payment_alipay ? 1 : 2);
            }

        });
        rl_pay_sure = (RelativeLayout) findViewById(R.id.rl_pay_sure);
        rl_pay_sure.setVisibility(View.GONE);
        rl_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_pay_sure.setVisibility(View.GONE);
            }
        });
        ll_pay_sure = (LinearLayout) findViewById(R.id.ll_pay_sure);
        // Consumes taps inside the pay panel so they do not reach the overlay listener that closes
        // it.
        ll_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_pay_sure = (TextView) findViewById(R.id.tv_pay_sure);
        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends order_id and order_sn, so it relies on the submit-order reply having
                // filled them; the handler then runs the payment method chosen in the radio group.
                getPayInfoNetworkData();
            }
        });
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_pay_money_pay = (TextView) findViewById(R.id.tv_pay_money_pay);

        mJcVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.jc_video);

        mJcVideoPlayerStandard.thumbImageView.setImageResource(R.mipmap.icon_head_b);

        // The only place the details request is started, so the content loads once per activity
        // creation.
        getGoodDetailsNetworkData();
    }

    @Override
    public void onBackPressed() {
        // When the video player does not consume back, an open order panel is closed first, and
        // only then does back leave the screen.
        if(!JZVideoPlayer.backPress()){
            if(rl_create_order.getVisibility()==View.VISIBLE){
                rl_create_order.setVisibility(View.GONE);
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Each request here is a GET with parameters appended to the URL, sent with a 15 s timeout, up
     * to two retries and a backoff multiplier of 2, and its reply is posted to the shared handler
     * under its request code.
     */
    private void getGoodDetailsNetworkData() {
        String url = Contant.IP + Contant.GOODS_SUFFIX+"act=goods_detail&goods_id="+good_id+"&user_id="+uid;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_GOOD_DETAILS_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }
    private void getSubmitOrderNetworkData() {
        // Always orders a quantity of one.
        String url = Contant.IP + Contant.FLOW_SUFFIX+"act=cart_done&goods_id="+good_id+"&user_id="+uid+"&goods_num=1&address_id="+address_id;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_SUBMIT_ORDER_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }
    private void getPayInfoNetworkData() {
        String url = Contant.IP + Contant.FLOW_SUFFIX+"act=order_forpay&order_id="+order_id+"&user_id="+uid+"&order_sn="+order_sn;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_PAY_INFO_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }
    /**
     * Uses order_sn as the trade number and the shop price as the amount, so the WeChat order
     * matches the order created on the server.
     */
    private void getWXNetworkData(String body,String out_trade_no,String total_amount) {
        String url = Contant.IP + Contant.WX_SUFFIX+"act=order&body="+body+"&out_trade_no="+out_trade_no+"&total_amount="+total_amount;
        LogUtil.i("TAG",""+url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_WX_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Both panels are hidden and the result screen receives the outcome, order string and order
     * id. This screen finishes only on success, so after a failed or cancelled payment the user
     * returns here and can try again.
     */
    private void nextActivity(boolean ok) {
        rl_create_order.setVisibility(View.GONE);
        rl_pay_sure.setVisibility(View.GONE);
        Intent in=new Intent(GoodsDetailActivity.this,PayFinishActivity.class);
        in.putExtra("payOK",ok);
        in.putExtra("order_info",orderinfo);
        in.putExtra("order_id",order_id);
        startActivity(in);
        if(ok){
            finish();
        }
    }

    /**
     * Wraps each URL in a PicItem, resets the adapter and rebuilds one dot per image. With more
     * than one image it starts on page 1, begins auto-scrolling and lights the first dot; with
     * zero or one image no dot is lit.
     */
    private void setPagerAdapter(List<String> ads) {
        ArrayList<PicItem> items=new ArrayList<PicItem>();
        if(ads!=null){
            for(int i=0;i<ads.size();i++){
                PicItem item=new PicItem();
                item.setImg_url(ads.get(i));
                items.add(item);
            }
        }
        flipperAdapter = new GalleryAdapter(items, this,-1);
        bannerPager.setAdapter(flipperAdapter);
        int size = items.size();
        // Clears the list only; createDot adds each new view to dotGroup, and views from an
        // earlier call are not removed from it.
        dots.clear();
        for(int i=0; i<size; i++){
            dots.add(createDot());
        }
        if (size > 1) {
            bannerPager.setCurrentItem(1);
            bannerPager.startBanner();
            setDot(0);
        }
    }

    /**
     * Converts a pager position to a dot index by subtracting one, clamped to the valid range, so
     * pages 0 and 1 both light dot 0. Every dot is reset before the chosen one is highlighted.
     */
    private void setDot(int index) {
        int position = index-1;
        if (position < 0) {
            position = 0;
        }
        if (position > dots.size() - 1) {
            position = dots.size() -1;
        }

        for (View v : dots) {
            v.setBackgroundResource(R.drawable.dot);
        }
        dots.get(position).setBackgroundResource(R.drawable.dot_s);
    }

    private View createDot() {
        View v = new View(this);
        // Each dot is a square 7 dp wide with a 5 dp gap on its right.
        int size = ScreenUtil.dpTodx(this, 7);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = ScreenUtil.dpTodx(this, 5);
        v.setLayoutParams(lp);
        dotGroup.addView(v);
        return v;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached user id, since the purchase button checks the field and the user
        // may have logged in on another screen.
        uid=myPreferences.getUid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the share SDK first, so share callbacks still arrive.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
        if (resultCode ==RESULT_OK) {
            switch (requestCode) {
                //选择收货地址返回
                case 10001:
                    // The address picker returns both the id used in the order request and the
                    // text shown in the order panel.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        address_id=bundle.getString("address_id");
                        address=bundle.getString("address");
                        tv_order_content1.setText(""+address);
                    }
                    break;
            }
        }
    }


    /**
     * 支付宝支付业务
     */
    private void payZFB(final String orderInfo) {
        // The payment call blocks until the Alipay flow ends, so it runs on a new thread and posts
        // the result map to the handler, which updates the UI on the main thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(GoodsDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp",  result == null ? "" : result.toString());

                Message msg = new Message();
                msg.what = PAY_OK;
                msg.obj = result;
                msg.arg1=PAY_OK;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        final Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share panel whenever the configuration changes, such as on rotation.
        ShareUtils.getInstance().close();
    }
    /**
     * Logs each player event with its label; the title is the first extra argument when one is
     * given, otherwise empty.
     */
    class MyUserActionStandard implements JZUserActionStandard {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            switch (type) {
                case 0:
                    Log.i("USER_EVENT", "ON_CLICK_START_ICON" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 1:
                    Log.i("USER_EVENT", "ON_CLICK_START_ERROR" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 2:
                    Log.i("USER_EVENT", "ON_CLICK_START_AUTO_COMPLETE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 3:
                    Log.i("USER_EVENT", "ON_CLICK_PAUSE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 4:
                    Log.i("USER_EVENT", "ON_CLICK_RESUME" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 5:
                    Log.i("USER_EVENT", "ON_SEEK_POSITION" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 6:
                    Log.i("USER_EVENT", "ON_AUTO_COMPLETE" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 7:
                    Log.i("USER_EVENT", "ON_ENTER_FULLSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 8:
                    Log.i("USER_EVENT", "ON_QUIT_FULLSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 9:
                    Log.i("USER_EVENT", "ON_ENTER_TINYSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 10:
                    Log.i("USER_EVENT", "ON_QUIT_TINYSCREEN" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 11:
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_VOLUME" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 12:
                    Log.i("USER_EVENT", "ON_TOUCH_SCREEN_SEEK_POSITION" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 101:
                    Log.i("USER_EVENT", "ON_CLICK_START_THUMB" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 102:
                    Log.i("USER_EVENT", "ON_CLICK_BLANK" + " title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                default:
                    Log.i("USER_EVENT", "unknow");
                    break;
            }
        }
    }


    /**
     * wx支付产生订单并且调起微信支付api
     * @param info
     */
    protected void payByWechat(WXPayInfo info) {
        // The server reply is kept in a field because genPayReq and sendPayReq read it.
        this.info=info;
        req=new PayReq();
        wxpayapi.registerApp(info.getAppId());

        genPayReq();//生产订单并且调起支付
    }

    /**
     * Copies the server-supplied WeChat fields, including the server-made sign, into the request
     * without changing them.
     */
    private void genPayReq() {
        req.appId =info.getAppId();
        req.partnerId = info.getPartnerId();
        req.prepayId = info.getPrepayId();
        req.packageValue = info.getMpackage();
        req.nonceStr =info.getNonceStr();
        req.timeStamp =info.getTimestamp();
        req.sign = info.getSign();
        sendPayReq();
    }

    PayReq req;
    private void sendPayReq() {

        wxpayapi.registerApp(info.getAppId());
        wxpayapi.sendReq(req);

    }
    /**
     * 微信支付广播
     */
    private void registerReceiver(){
        final IntentFilter filter = new IntentFilter("com.anqmh.aroundcar.WECHAT_PAY");
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatPayReciver, filter);
    }
    private BroadcastReceiver mWechatPayReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra counts as -1 and shows the failure toast. Code 0 opens the success
            // screen, and -2 does nothing, so the pay flow stays where it was.
            int errCode = intent.getIntExtra("wechat_pay_err_code", -1);
            switch (errCode) {

                case 0:
                    //支付成功
                    nextActivity(true);
                    break;
                case -1:
                    //支付尝试失败
                    showToast("支付失败");
                    break;
                case -2:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver registered in initWidget, so no WeChat result is
        // delivered to this screen after it is destroyed.
        unregisterReceiver();
    }
    private void unregisterReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWechatPayReciver);
    }


}
