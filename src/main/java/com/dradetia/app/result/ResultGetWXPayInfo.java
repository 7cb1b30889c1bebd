/*
 * Extends Result with the WXPayInfo parameters as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.WXPayInfo;

public class ResultGetWXPayInfo extends Result {

    private WXPayInfo result;

    public WXPayInfo getResult() {
        return result;
    }
}
