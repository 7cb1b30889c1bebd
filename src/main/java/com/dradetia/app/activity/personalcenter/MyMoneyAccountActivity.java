/*
 * Lets the user view and edit the Alipay and WeChat accounts used for receiving money. Each
 * onResume requests the user's info and fills both fields from MyAccountResult. The confirm button
 * requires a non-empty Alipay field, shows a progress dialog and sends two independent GET
 * requests, one per account. All three replies arrive through the shared handler, which routes
 * them by msg.arg1. The two update replies share modify_flag, which decides when the success toast
 * appears.
 */
package com.dradetia.app.activity.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.MyAccountResult;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyMoneyAccountActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etAlipayAccount;
    private EditText etWxAccount;
    private TextView btn_sure;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_my_money_account);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("收款帐号管理");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //显示支付宝帐号
        etAlipayAccount = (EditText) findViewById(R.id.et_alipay);
        //显示微信号
        etWxAccount = (EditText) findViewById(R.id.et_wx);
        //确定
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        // The btn_sure case in viewClick forwards to onSure.
        btn_sure.setOnClickListener(viewClick);
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_alipay:
                    //支付宝
                    Intent mIntentAlipay = new Intent(MyMoneyAccountActivity.this, ModifyAlipayActivity.class);
                    startActivity(mIntentAlipay);
                    break;
                case R.id.rl_wx:
                    //微信
                    Intent mIntentWX = new Intent(MyMoneyAccountActivity.this, ModifyWXActivity.class);
                    startActivity(mIntentWX);
                    break;
                case R.id.btn_sure:
                    onSure();
                    break;
            }
        }
    };
    //支付宝帐号为空时提示不能为空，否则显示进度框并提交修改支付宝和微信帐号
    private void onSure() {
        String alipayAccount = etAlipayAccount.getText().toString();
        String wxAccount = etWxAccount.getText().toString();
        // Only the Alipay field is required; an empty WeChat field is still sent, as an empty
        // weixin parameter.
        if (alipayAccount == null || "".equals(alipayAccount)) {
            Toast.makeText(this, "支付宝帐号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The handler closes this dialog on the first reply of either request, not after both
            // have answered.
            DialogUtils.getInstance().showDialogProgress(MyMoneyAccountActivity.this, "正在修改中...", true);
            // The two requests are queued one after the other and run independently, so their
            // replies can arrive in either order.
            getModifyAlipayNetworkData(alipayAccount);
            getModifyWXNetworkData(wxAccount);
        }
    }


    /**
     * Each request code is echoed back in msg.arg1, so the three values must stay distinct for the
     * handler to route replies correctly.
     */
    private final int REQUEST_NETWORK_MY_ACCOUNT_CODE = 1;
    private final int REQUEST_NETWORK_MODIFY_ALIPAY_CODE = 2;
    private final int REQUEST_NETWORK_MODIFY_WX_CODE = 3;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fields are refilled from the server and any unsaved edits
        // are overwritten.
        getAccountInfoNetworkData();
    }

    /**
     * 获取个人帐户信息
     */
    private void getAccountInfoNetworkData() {
        String url = Contant.IP + Contant.USER_SUFFIX + "act=user_info&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "url=" + url);
        StringRequest req = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_MY_ACCOUNT_CODE);
        // These values give timeouts of 15 s, then 45 s, then 135 s across up to three attempts.
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,  //链接等待时间
                2,      //重试次数
                2.0f));  //重试动力
        netWork.getRequestQueue().add(req);
    }

    /**
     * 修改支付宝
     */
    private void getModifyAlipayNetworkData(String myAlipayAccount) {
        // Uri.encode escapes the account so characters such as spaces or & can't break the query
        // string; for example a b&c becomes a%20b%26c.
        String url = Contant.IP + Contant.USER_SUFFIX + "act=user_zhifubao&zhifubao=" + Uri.encode(myAlipayAccount) + "&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "url=" + url);
        StringRequest req = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_MODIFY_ALIPAY_CODE);
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,  //链接等待时间
                2,      //重试次数
                2.0f));  //重试动力
        netWork.getRequestQueue().add(req);
    }

    /**
     * 修改微信
     */
    private void getModifyWXNetworkData(String myWxAccount) {
        // Encoded the same way as the Alipay account; an empty field yields weixin= with no value.
        String url = Contant.IP + Contant.USER_SUFFIX + "act=user_weixin&weixin=" + Uri.encode(myWxAccount) + "&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "url=" + url);
        StringRequest req = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_MODIFY_WX_CODE);
        req.setRetryPolicy(new DefaultRetryPolicy(
                15000,  //链接等待时间
                2,      //重试次数
                2.0f));  //重试动力
        netWork.getRequestQueue().add(req);

    }

    /**
     * False until the first successful update reply. A second successful reply then finds it true
     * and shows the success toast.
     */
    private boolean modify_flag = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including the first of the two update replies.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + json);
                    switch (msg.arg1) {
                        case REQUEST_NETWORK_MY_ACCOUNT_CODE:
                            Type type = new TypeToken<MyAccountResult>() {
                            }.getType();
                            MyAccountResult tempResult = null;
                            try {
                                tempResult = gson.fromJson(json, type);
                            } catch (JsonSyntaxException e) {
                                Toast.makeText(MyMoneyAccountActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (tempResult != null && tempResult.getResult() == 1) {
                                //显示支付宝帐号
                                etAlipayAccount.setText(tempResult.getZhifubao() + "");
                                etWxAccount.setText(tempResult.getWeixin() + "");
                            } else {
                                Toast.makeText(MyMoneyAccountActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case REQUEST_NETWORK_MODIFY_ALIPAY_CODE:
                            Type alipayType = new TypeToken<Result>() {
                            }.getType();
                            Result alipayResult = null;
                            try {
                                alipayResult = gson.fromJson(json, alipayType);
                            } catch (JsonSyntaxException e) {
                                Toast.makeText(MyMoneyAccountActivity.this, "修改支付宝帐号数据错误", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The flag is read before it is set. The first successful reply of the
                            // pair shows no toast, sets the flag and calls finish(); a later
                            // successful reply finds it true and shows 帐号修改成功.
                            if (alipayResult != null && alipayResult.getResult() == 1) {
                                if (modify_flag) {
                                    Toast.makeText(MyMoneyAccountActivity.this, "帐号修改成功", Toast.LENGTH_SHORT).show();
                                }
                                //两个网络请求，如果两个数据都更新提示修改成功，如果只有一个更新，不做提示
                                modify_flag = true;
                                // Runs on the first successful reply, so the activity closes while
                                // the other update may still be pending.
                                finish();
                            } else {
                                // A failed reply leaves modify_flag unchanged, so if the other
                                // update succeeds, no success toast appears.
                                Toast.makeText(MyMoneyAccountActivity.this, "修改支付宝帐号请求失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case REQUEST_NETWORK_MODIFY_WX_CODE:
                            Type wxType = new TypeToken<Result>() {
                            }.getType();
                            Result wxResult = null;
                            try {
                                wxResult = gson.fromJson(json, wxType);
                            } catch (JsonSyntaxException e) {
                                Toast.makeText(MyMoneyAccountActivity.this, "修改微信帐号数据错误", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Same logic as the Alipay branch and the same shared flag, so
                            // whichever of the two succeeds first skips the toast.
                            if (wxResult != null && wxResult.getResult() == 1) {
                                if (modify_flag) {
                                    Toast.makeText(MyMoneyAccountActivity.this, "帐号修改成功", Toast.LENGTH_SHORT).show();
                                }
                                //两个网络请求，如果两个数据都更新提示修改成功，如果只有一个更新，不做提示
                                modify_flag = true;
                                finish();
                            } else {
                                Toast.makeText(MyMoneyAccountActivity.this, "修改微信帐号请求失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
                // -1 reports a failed request of any of the three kinds with the same network
                // toast.
                case -1:
                    Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
