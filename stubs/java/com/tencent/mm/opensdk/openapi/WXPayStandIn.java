/*
 * Stand-in for WeChat pay (the WeChat OpenSDK's IWXAPI implementation): a plain billing stand-in. sendReq(PayReq)
 * does nothing visible unless a test's own call set a result: with setPaidForTest(true) it tells the backend
 * stand-in (<base>weixinPay/notify, base from the system property "dradetia.server") that the prepay id was paid,
 * as WeChat's server would, and then starts the app's <package>.wxapi.WXPayEntryActivity, whose
 * handleIntent(intent, handler) hands the PayResp (errCode 0) to onResp; with setCancelledForTest(true) it starts
 * that activity with errCode -2 and tells nobody.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class WXPayStandIn implements IWXAPI {

    private static final String EXTRA_ERR_CODE = "wxpay_standin_err_code";
    private static final String EXTRA_PREPAY_ID = "wxpay_standin_prepay_id";
    private static volatile boolean sPaid;
    private static volatile boolean sCancelled;
    private final Context mContext;

    /** For tests only: every later pay request is paid (true) or, by default, gets no answer (false). */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** For tests only: every later unpaid pay request gets a cancelled answer (errCode -2). */
    public static void setCancelledForTest(boolean cancelled) {
        sCancelled = cancelled;
    }

    WXPayStandIn(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return appId != null;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        final String prepayId = ((PayReq) req).prepayId;
        if (sPaid) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int errCode = notifyPaid(prepayId) ? 0 : -1;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startEntryActivity(prepayId, errCode);
                        }
                    });
                }
            }, "wxpay-notify").start();
        } else if (sCancelled) {
            startEntryActivity(prepayId, -2);
        }
        return true;
    }

    private static boolean notifyPaid(String prepayId) {
        try {
            String form = "prepay_id=" + URLEncoder.encode(prepayId, "UTF-8") + "&result_code=SUCCESS";
            URL url = new URL(System.getProperty("dradetia.server", "http://127.0.0.1:8090/") + "weixinPay/notify");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            return status == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private void startEntryActivity(String prepayId, int errCode) {
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_PREPAY_ID, prepayId);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
