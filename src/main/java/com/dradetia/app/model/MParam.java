/*
 * Collects the API endpoint and request parameters for one call and builds from them the request
 * URL, a string copy of the parameters and signed headers. A GET call with parameters gets a query
 * string, and every other call uses the bare endpoint URL. getHeaders makes a new noncestr and
 * timestamp on each call and signs them together with all parameters.
 */
package com.dradetia.app.model;

import com.dradetia.app.F;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.HttpMethod;
import com.dradetia.app.utils.EncryptUtil;
import com.dradetia.app.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class MParam {

    private API api;
    private Map<String, Object> params;
    private boolean loadHint;

    public MParam() {
        params = new HashMap<String, Object>();
    }

    public MParam(API api, boolean loadHint) {
        params = new HashMap<String, Object>();
        this.api = api;
        this.loadHint = loadHint;
    }

    public API getApi() {
        return api;
    }

    public void setApi(API api) {
        this.api = api;
    }

    /**
     * Builds a new map on each call. Null values become "", and other values are converted with
     * toString.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        for(String key : params.keySet()) {
            map.put(key, Objects.toString(params.get(key), ""));
        }
        return map;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void addParam(String k, Object v) {
        params.put(k, v);
    }

    public void addParams(Map<String, Object> map) {
        params.putAll(map);
    }

    public String getRequestUrl() {
        String url = null;
        // api must already be set; the no-argument constructor leaves it null, and calling this
        // then throws a NullPointerException here.
        if (api.getHttpMethod() == HttpMethod.GET && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(api.getUrl() + "?");
            for (String key : params.keySet()) {
                sb.append(key + "=");
                // A null value still writes its key, which leaves "key=&" in the query. Keys come
                // out in HashMap order, which is not insertion order.
                if (params.get(key) == null) {
                    sb.append("&");
                    continue;
                }

                sb.append(URLEncoder.encode(params.get(key).toString()) + "&");
            }
            // Drops the "&" that follows the last pair.
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        } else {
            url = api.getUrl();
        }
        return url;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("noncestr", StringUtil.getRandomString(6));
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed after noncestr and timestamp are put, so both are part of the
        // signed string, and before "sign" itself is added.
        headers.put("sign", getSign(headers));
        return headers;
    }

    private String getSign(Map<String, String> headers) {
        // The TreeMap orders keys by their original case, and each key is lowercased only when
        // written out. Headers overwrite any params with the same key. For params a=1 and b=null,
        // the string begins "a=1&b=&noncestr=", ends with the timestamp pair and is passed to
        // EncryptUtil.md5.
        Map<String, Object> signMap = new TreeMap<String, Object>();
        signMap.putAll(params);
        signMap.putAll(headers);
        signMap.put("signsecret", F.signSecret);

        StringBuilder buf = new StringBuilder();
        for (String key : signMap.keySet()) {
            buf.append(key.toLowerCase() + "="
                    + Objects.toString(signMap.get(key), ""));
            buf.append("&");
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return EncryptUtil.md5(buf.toString());
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    public void setLoadHint(boolean loadHint) {
        this.loadHint = loadHint;
    }
}
