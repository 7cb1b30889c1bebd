/*
 * Lets the user request a withdrawal. The caller may pass payment_type in the intent extras: 1,
 * the default, picks the first payment label, and any other value picks the second. The confirm
 * view checks that an amount was typed, then sends a user_tixian GET with the stored uid, the
 * amount and the URL-encoded label. The reply arrives on handler, where a JSON result of 1 opens a
 * dialog that closes the screen when confirmed. Any other outcome shows a failure toast.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class WishdrawActivity extends BaseActivity {

    private static final String TAG = WishdrawActivity.class.getName();
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etMoneyNum;
    private RelativeLayout rl_select_pay_type;
    private TextView tv_pay_sure;
    /**
     * The default of 1 stays when no extras arrive; any value other than 1 maps to the second
     * payment label in the confirm click.
     */
    private int paymentType = 1;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_wishdraw);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null){
            paymentType = bundle.getInt("payment_type", 1);
        }
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("提现");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etMoneyNum = (EditText) findViewById(R.id.et_money_num);
        tv_pay_sure = (TextView) findViewById(R.id.tv_pay_sure);
        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; spaces or "0" pass through and go into
                // the URL unchanged.
                String money = etMoneyNum.getText().toString();
                if ("".equals(money)) {
                    Toast.makeText(WishdrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    getWishdrawNetworkData(money,paymentType == 1 ? "支付宝" : "微信");
                }

            }
        });
        rl_select_pay_type = (RelativeLayout) findViewById(R.id.rl_select_pay_type);
        rl_select_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    private void getWishdrawNetworkData(final String amount,final String paytype) {
        try {
            // URLEncoder turns the non-ASCII label into UTF-8 %XX escapes so it survives in the
            // query. If any exception is thrown here, the request is not queued and the user sees
            // nothing.
            String payType = URLEncoder.encode(paytype, "utf-8");
            String url = Contant.IP + Contant.USER_SUFFIX
                    + "act=user_tixian&user_id="+myPreferences.getUid()+"&amount="+amount+"&payment="+payType ;
            LogUtil.i(TAG, "url=" + url);
            StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                    REQUEST_NETWORK_WISHDRAW_CODE);
            // Same policy as elsewhere: a 15 s first timeout, two retries, and each retry's
            // timeout grown by twice its previous value.
            r.setRetryPolicy(new DefaultRetryPolicy(15000, 2,
                    2.0F));
            netWork.getRequestQueue().add(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This code is handed to the request and comes back as msg.arg1 to select the parsing branch.
     */
    private final int REQUEST_NETWORK_WISHDRAW_CODE = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any progress dialog held by DialogUtils is closed before the message is read,
            // whichever way the request ended.
            DialogUtils.getInstance().closeDialogProgress();
            if (msg.what == 1) {
                String jsonStr = (String) msg.obj;
                LogUtil.i("datanetwork", "====>" + jsonStr);
                if (msg.arg1 == REQUEST_NETWORK_WISHDRAW_CODE) {
                    Type type = new TypeToken<Result>() {
                    }.getType();
                    Result res = null;
                    try {
                        res = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(WishdrawActivity.this, "数据错误", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The return keeps the failure toast from showing. The screen closes only when
                    // the dialog's button is pressed.
                    if (res != null && res.getResult() == 1) {
                        new AlertDialog.Builder(WishdrawActivity.this).setTitle("提现成功").setMessage
                                ("1-2个工作日返还资金").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
                        return;
                    }
                    if (res != null && res.getResult() == 1) {
                        Toast.makeText(WishdrawActivity.this, "提现失败，提现金额超过您的余额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A null parse, such as an empty body, and any result other than 1 end up here
                    // with the generic failure toast.
                    Toast.makeText(WishdrawActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == -1) {
                Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    };
}
