/*
 * Holds the seven strings needed to start a payment: app and partner ids, prepay id, mpackage,
 * nonce, timestamp and signature, all read-only.
 */
package com.dradetia.app.model;

/**
 * 微信支付参数
 */
public class WXPayInfo {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String mpackage;
    private String nonceStr;
    /**
     * Kept as a string, not a number, like every other field here.
     */
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getMpackage() {
        return mpackage;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
