/*
 * Extends Result with a single String payload read through getResult.
 */
package com.dradetia.app.result;

/**
 * result是支付宝订单信息
 */
public class ResultGetAlipayPayInfo extends Result {

    private String result;

    public String getResult() {
        return result;
    }
}
