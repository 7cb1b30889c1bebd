/*
 * Base for activities that take payments through Alipay or WeChat and report the outcome through
 * three hooks: paySucceed, payFailed and payCanceled. Alipay runs its pay call in an AsyncTask and
 * maps the returned status in onPostExecute. WeChat builds a PayReq from WXPayInfo and sends it.
 * The WeChat outcome arrives as a local broadcast, which this activity listens for from its first
 * onResume until onDestroy. onResume treats a return to the activity before any broadcast as a
 * cancel.
 */
package com.dradetia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dradetia.app.constants.Action;
import com.dradetia.app.model.WXPayInfo;
import com.dradetia.app.model.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付基类
 */

public abstract class PayBaseActivity extends DataLoadActivity {

    PayReq req;
    final IWXAPI wxpayapi = WXAPIFactory.createWXAPI(this, null);
    private static final String TAG = "MicroMsg.SDKSample.PayActivity";
    String WX_APP_ID;
    private WXPayInfo info;
    /**
     * Set by the broadcast receiver and checked in onResume, to tell a WeChat payment that
     * reported back from one the user left without a result.
     */
    boolean isWechatHasCallBack;
    boolean isWechatPay;
    /**
     * Stops the receiver being registered twice, since onResume runs on every return to the
     * activity. It also stops an unregister when nothing was registered.
     */
    private boolean mReceiverRegistered;//支付状态广播是否已注册

    /**
     * 支付状态回调
     */
    private BroadcastReceiver mWechatPayReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isWechatHasCallBack = true;
            // A missing error code reads as -1 and is handled as a failure. Codes other than 0, -1
            // and -2 call no hook.
            int errCode = intent.getIntExtra("wechat_pay_err_code", -1);
            switch (errCode) {
                case 0:// 成功。
                    paySucceed();
                    break;
                case -1:// 错误。
                    payFailed();
                    break;
                case -2:// 用户取消
                    payCanceled();
                    break;
            }
        }
    };

    /**
     * 支付成功处理
     */
    protected void paySucceed() {

    }

    /**
     * 支付失败处理
     */
    protected void payFailed() {
        showToast("支付失败");
    }

    /**
     * 支付取消处理
     */
    protected void payCanceled() {

    }

    /**
     * 支付宝支付
     */
    protected void payByAlipay(String orderInfo) {
        // payV2 runs in doInBackground so the main thread is not held while it runs; the status is
        // then handled in onPostExecute on the main thread.
        new AsyncTask<String, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(String... strings) {
                PayTask alipay = new PayTask(PayBaseActivity.this);
                return alipay.payV2(strings[0], true);
            }

            @Override
            protected void onPostExecute(Map<String, String> stringMap) {
                super.onPostExecute(stringMap);
                PayResult payResult = new PayResult(stringMap);
                payResult.getResult();
                // 9000 is success and 6001 is a user cancel. 8000 only shows a pending toast and
                // calls no hook. Every other status, including null, counts as a failure.
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySucceed();
                } else {
                    // "8000"代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {//用户取消
                        payCanceled();
                    } else {// 其他值判断为支付失败
                        payFailed();
                    }
                }
            }
        }.execute(orderInfo);
    }

    /**
     * 微信支付
     *
     * @param info 支付信息
     */
    protected void payByWechat(WXPayInfo info) {
        // info is kept in a field because genPayReq reads it, and isWechatPay tells onResume that
        // a WeChat payment is in progress.
        this.info = info;
        isWechatPay = true;

        req = new PayReq();
        WX_APP_ID = info.getAppId();
        wxpayapi.registerApp(WX_APP_ID);
        genPayReq();
    }

    /**
     * 封装请求信息
     */
    private void genPayReq() {
        req.appId = info.getAppId();//应用ID
        req.partnerId = info.getPartnerId();//商户号
        req.prepayId = info.getPrepayId();//预支付交易会话ID
        req.packageValue = info.getMpackage();//扩展字段
        req.nonceStr = info.getNonceStr();//随机字符串
        req.timeStamp = info.getTimestamp();//时间戳
        req.sign = info.getSign();
        sendPayReq();
    }

    /**
     * 请求支付
     */
    private void sendPayReq() {
        wxpayapi.registerApp(WX_APP_ID);
        wxpayapi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back here before any broadcast counts as a cancel. Both flags are reset so that
        // the next resume does not cancel again.
        if (isWechatPay && isWechatHasCallBack == false) {
            payCanceled();
            isWechatPay = false;
            isWechatHasCallBack = false;
        }
        registerReceiver();
    }

    /**
     * 注册支付状态广播
     */
    private void registerReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Action.WECHAT_PAY);
        LocalBroadcastManager.getInstance(this).registerReceiver(mWechatPayReciver, filter);
        mReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * 解注册支付状态广播
     */
    private void unregisterReceiver() {
        if (!mReceiverRegistered) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWechatPayReciver);
        mReceiverRegistered = false;
    }

}
