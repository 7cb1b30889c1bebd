/*
 * Extends Result with a single String payload.
 */
package com.dradetia.app.result;

/**
 * result是充值订单号
 */
public class ResultRechargeCommit extends Result {

    private String result;

    public String getResult() {
        return result;
    }
}
