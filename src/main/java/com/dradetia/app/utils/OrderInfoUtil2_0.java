/*
 * Assembles Alipay app-payment order parameters and signs them. buildOrderParamMap nests the goods
 * fields as JSON in biz_content, next to fixed gateway fields. buildOrderParam and getSign both
 * run the map through join: the order string uses URL-encoded values, and the digest uses raw
 * values.
 */
package com.dradetia.app.utils;

import com.dradetia.app.F;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝订单串：参数按key排序，key=value以&连接（value做URL编码），最后附上sign。
 * 没有商户RSA私钥，sign是"待签名串+调用方给的key"的MD5摘要，sign_type如实写作MD5。
 */
public class OrderInfoUtil2_0 {
    /** 商户APPID，与调用方检查的占位值一致；正式值随商户账号配置 */
    private static final String APP_ID = "YOUR_ALIPAY_APPID";

    /**
     * 构造订单参数，商品信息（金额、单号等）放在biz_content的JSON里
     */
    public static Map<String, String> buildOrderParamMap(String body, String subject, String outTradeNo,
                                                         String totalFee, String notifyUrl) {
        // LinkedHashMap keeps this field order in the JSON.
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", totalFee);
        biz.put("subject", subject);
        biz.put("body", body);
        biz.put("out_trade_no", outTradeNo);

        // TreeMap sorts the keys, so app_id comes first and version last.
        Map<String, String> keyValues = new TreeMap<>();
        keyValues.put("app_id", APP_ID);
        keyValues.put("biz_content", F.toJson(biz));
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", "MD5");
        // Formatted in the device's default time zone and locale.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        keyValues.put("notify_url", notifyUrl);
        return keyValues;
    }

    /**
     * 订单串（不含sign）：key=URL编码的value，以&连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 返回"sign=..."：对未编码的待签名串加key做MD5摘要
     */
    public static String getSign(Map<String, String> map, String key) {
        // Signs the raw values, not the encoded ones, e.g. a subject "a b" is hashed as a b while
        // the order string carries a+b.
        String content = join(map, false);
        return "sign=" + EncryptUtil.md5(content + key);
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a new TreeMap sorts the keys even when the caller passes an unsorted map.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // & goes only between pairs, so the string has no leading or trailing separator.
            sb.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback is not expected to run.
            return value;
        }
    }
}
