/*
 * Shows the user's balance and lets them start a top-up or a withdrawal. Each onResume sends a
 * Volley GET for the balance. The reply comes back through the shared handler, which parses it
 * into BalanceResult and writes the amount into tvUserAllMoney. Tapping the top-up or withdraw
 * text sets pay_type and opens an in-page chooser overlay, and the radio group stores the chosen
 * channel in paymentType. The confirm button hides the overlay and starts PayMoneyActivity or
 * WishdrawActivity, passing paymentType as the payment_type extra.
 */
package com.dradetia.app.activity.personalcenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.BalanceResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyAllMoneyActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView rightText;
    private TextView tvUserAllMoney;
    private TextView tvMoneyPay;
    private TextView tvWithDraw;
    private TextView tv_pay_label;
    private TextView tv_pay_sure;
    private RelativeLayout rl_pay_sure;
    private LinearLayout ll_pay_sure;
    private RadioGroup rgPayment;
    /**
     * Written by viewClick just before the overlay opens, so the confirm button acts on whichever
     * of the two buttons was tapped last.
     */
    private int pay_type = 1;//1=充值，2=提现
    /**
     * Stays 2 until the radio group reports a change of checked button, so WeChat is what gets
     * sent if the user never touches it.
     */
    private int paymentType = 2; //接口要支付类型:1=支付宝，2=微信

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_my_all_money);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("我的余额");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.GONE);
        rightText.setText("余额明细");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(MyAllMoneyActivity.this, PayListDetailsActivity.class);
                startActivity(mIntent);
            }
        });


        /**
         * 充值或提现方式弹框
         */
        tv_pay_label = (TextView) findViewById(R.id.tv_label);
        // The overlay starts hidden, and a tap on its background dismisses it without starting
        // anything.
        rl_pay_sure = (RelativeLayout) findViewById(R.id.rl_money_pay);
        rl_pay_sure.setVisibility(View.GONE);
        rl_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_pay_sure.setVisibility(View.GONE);
            }
        });
        ll_pay_sure = (LinearLayout) findViewById(R.id.ll_money_pay);
        // 拦截点击，避免点到弹框内容时关闭弹框
        ll_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_pay_sure = (TextView) findViewById(R.id.tv_pay_sure);
        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 充值或提现
                 */
                rl_pay_sure.setVisibility(View.GONE);
                // pay_type 1 opens the top-up screen and 2 opens the withdrawal screen; any other
                // value only hides the overlay.
                if (pay_type == 1) {
                    Intent mIntent = new Intent(MyAllMoneyActivity.this, PayMoneyActivity.class);
                    mIntent.putExtra("payment_type", paymentType);
                    startActivity(mIntent);
                } else if (pay_type == 2) {
                    Intent mIntent = new Intent(MyAllMoneyActivity.this, WishdrawActivity.class);
                    mIntent.putExtra("payment_type", paymentType);
                    startActivity(mIntent);
                }
            }
        });

        /**
         * 支付方式
         */
        rgPayment = (RadioGroup) findViewById(R.id.settle_rg_payment);
        rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than the Alipay button maps to 2, so picking the WeChat
                // button gives 2 and picking Alipay gives 1.
                paymentType = checkedId == R.id.settle_payment_alipay ? 1 : 2;
            }
        });

        /**
         * 我的余额,充值提现
         */
        tvUserAllMoney = (TextView) findViewById(R.id.tv_money_num);
        tvMoneyPay = (TextView) findViewById(R.id.tv_money_pay);
        tvWithDraw = (TextView) findViewById(R.id.tv_withdraw);
        // Both buttons share viewClick, which tells them apart by view id.
        tvMoneyPay.setOnClickListener(viewClick);
        tvWithDraw.setOnClickListener(viewClick);
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only records the action and shows the overlay; the screen change waits until
            // tv_pay_sure is tapped.
            switch (v.getId()) {
                case R.id.tv_money_pay:
                    //充值
                    pay_type = 1;
                    tv_pay_label.setText("充值方式");
                    rl_pay_sure.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_withdraw:
                    //提现
                    pay_type = 2;
                    tv_pay_label.setText("提现方式");
                    rl_pay_sure.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Passed with the request and echoed back in msg.arg1, so the handler can tell this reply
     * apart from others.
     */
    private final int REQUEST_NETWORK_MY_MONEY_CODE = 1;
    private void getMyMoneyNetworkData() {
        // The user id is read from stored preferences each time the request is built.
        String url = Contant.IP + Contant.USER_SUFFIX + "act=user_money" + "&user_id=" + myPreferences.getUid();
        LogUtil.i(TAG, "url=" + url);
        StringRequest req = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_MY_MONEY_CODE);
        // Volley grows the timeout by the multiplier on each retry: 15000 ms, then 15000 + 15000×2
        // = 45000 ms, then 45000 + 45000×2 = 135000 ms, for up to three attempts.
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                2,
                2.0f));
        netWork.getRequestQueue().add(req);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the balance is refreshed after returning from the top-up
        // or withdrawal screens.
        getMyMoneyNetworkData();
    }

    private static final String TAG = MyAllMoneyActivity.class.getName();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so the progress dialog also closes when the request fails.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                // what 1 carries the response body as a String in obj, and arg1 holds the request
                // code given to VolleyGetStringRequset.
                case 1:
                    String json = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + json);
                    switch (msg.arg1) {
                        case REQUEST_NETWORK_MY_MONEY_CODE: {
                            Type type = new TypeToken<BalanceResult>() {
                            }.getType();
                            BalanceResult tempResult = null;
                            try {
                                // A malformed body shows 数据错误 and returns, leaving the balance
                                // text unchanged.
                                tempResult = gson.fromJson(json, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // Only result 1 updates the balance. A null parse result or any other
                            // result code shows 请求失败 instead.
                            if (tempResult != null && tempResult.getResult() == 1) {
                                // 用户余额
                                tvUserAllMoney.setText("¥ " + tempResult.getUser_money());
                            } else {
                                showToast("请求失败");
                            }
                        }
                    }
                    break;
                case -1:
                    // -1 reports a failed request with a network hint instead of a response body.
                    showToast("请求失败,请检查网络");
                    break;
            }
        }
    };
}
