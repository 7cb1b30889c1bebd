/*
 * Stand-in for the WeChat OpenSDK's ConstantsAPI: the type of a pay request and response.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
