/*
 * Stand-in for the Alipay SDK's PayTask: a plain billing stand-in. payV2(...) answers resultStatus "6001"
 * (cancelled) unless a test's own call setPaidForTest(true) was made; then it tells the order's notify_url that the
 * trade succeeded (as Alipay's server would) and answers "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaid;

    /** For tests only: makes every later payment succeed (true) or be cancelled (false, the default). */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends, so it must run off the main thread (as with the real SDK). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        if (!sPaid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            return result;
        }
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (order.containsKey("biz_content")) {
                JSONObject biz = new JSONObject(order.get("biz_content"));
                for (String name : new String[]{"out_trade_no", "total_amount"}) {
                    if (biz.has(name)) {
                        order.put(name, biz.getString(name));
                    }
                }
            }
            String form = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(order.get("total_amount"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            conn.disconnect();
            if (status != 200) {
                throw new IllegalStateException("notify answered HTTP " + status);
            }
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", new JSONObject().put("out_trade_no", order.get("out_trade_no"))
                    .put("total_amount", order.get("total_amount")).toString());
        } catch (Exception e) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败：" + e);
        }
        return result;
    }
}
