/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory. The context is only kept here (callers create the API in field
 * initialisers, before their Activity is attached); it is used when a request is sent.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXPayStandIn(context);
    }
}
