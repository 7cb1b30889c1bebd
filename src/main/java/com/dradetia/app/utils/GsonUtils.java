/*
 * Turns JSON strings into the app's model objects with one Gson instance, either a version
 * response wrapped in HttpRequest or a bare VersionInfo, logging each result.
 */
package com.dradetia.app.utils;

import android.util.Log;

import com.dradetia.app.model.HttpRequest;
import com.dradetia.app.model.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final String FLAG = GsonUtils.class.getName();

    private Gson gson;

    public GsonUtils() {
        this.gson = new Gson();
    }

    /**
     * 解析version信息数据
     */
    public HttpRequest<VersionInfo> getVersionInfo(String jsonStr) throws Exception {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
        // VersionInfo inside HttpRequest rather than a plain map.
        Type type = new TypeToken<HttpRequest<VersionInfo>>() {
        }.getType();
        HttpRequest<VersionInfo> baseHttpRequest = gson.fromJson(jsonStr, type);
        Log.i(FLAG, "baseHttpRequest = " + baseHttpRequest);
        return baseHttpRequest;
    }

    /**
     * 解析本地versioninfo
     */
    public VersionInfo getLocalVersionInfo(String jsonStr) throws Exception {
        Type type = new TypeToken<VersionInfo>() {
        }.getType();
        VersionInfo versionInfo = gson.fromJson(jsonStr, type);
        Log.i(FLAG, "versionInfo = " + versionInfo);
        return versionInfo;
    }

}
