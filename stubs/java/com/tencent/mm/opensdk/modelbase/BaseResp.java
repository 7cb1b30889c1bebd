/*
 * Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer to a request (errCode 0 ok, -1 error, -2 cancelled).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
