/*
 * Lists the two payment channels; ALIPAY has ordinal 0 and WECHAT ordinal 1.
 */
package com.dradetia.app.model;

/**
 * 支付方式
 */
public enum PayType {
    ALIPAY, WECHAT
}
