/*
 * Holds the code and message shared by every reply type that extends it. code has no getter, so it
 * can be tested only through isSuccess.
 */
package com.dradetia.app.result;

import com.dradetia.app.constants.ResponseCode;

/**
 * 直播接口返回：code为0(ResponseCode.SUCCESS)表示成功，msg为提示信息。子类的result是数据。
 */
public class Result {

    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == ResponseCode.SUCCESS.getValue();
    }

    public String getMsg() {
        return msg;
    }
}
