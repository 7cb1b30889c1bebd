/*
 * Adds server loading on top of BaseFragment. loadData checks connectivity, optionally shows the
 * loading dialog, builds an MParam that the subclass fills through initParams, and sends a Volley
 * GET, form POST or JSON POST chosen by the API's HTTP method. Every success or error callback
 * goes through the private disposeResult, which closes the loading dialog and hands the raw
 * response, or null, to the protected disposeResult hook. The static helpers pass straight through
 * to F with the same arguments.
 */
package com.dradetia.app.fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.constants.API;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.Result;
import com.dradetia.app.utils.L;
import com.ksy.statlibrary.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataLoadFragment extends BaseFragment {
    protected final static int TAKE_COUNT = 10;
    /**
     * Log tag for every request and response line written here.
     */
    private static final String TAG = "ServerApi";
    
    public static String toJson(Object src) {
        return F.toJson(src);
    }
    
    public static <T> T fromJson(String json, Class<T> clazz) {
        return F.fromJson(json, clazz);
    }
    
    public static void putString(String key, String value) {
        F.putString(key, value);
    }
    
    public static String getString(String key, String defaultValue) {
        return F.getString(key, defaultValue);
    }
    
    public static void putBoolean(String key, boolean value) {
        F.putBoolean(key, value);
    }
    
    public static boolean getBoolean(String key, boolean defaultValue) {
        return F.getBoolean(key, defaultValue);
    }
    
    public static <T> T fromJson(String json, Type type) {
        return F.fromJson(json, type);
    }
    
    /**
     * Offline, no request is sent: the hook gets null at once and the hint flag plays no part.
     * Online, the loading dialog is shown only when hint is true, before the request is built.
     */
    protected void loadData(API api, boolean hint) {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            showNetworkConnection(false);
            disposeResult(api, null, false);
        } else {
            if(hint) {
                showLoadingDialog();
            }
            initParams(api, hint);
        }
    }
    
    private void initParams(API api, boolean isShowLoadHint) {
        // Order matters: the subclass hook fills the params before the request is dispatched.
        MParam param = new MParam(api, isShowLoadHint);
        initParams(param);
        loadData(param);
    }
    
    /**
     * Override to fill in the MParam before it is sent; the default leaves it as built from the
     * API.
     */
    protected void initParams(MParam param) {
    }
    
    private void loadData(final MParam param) {
        // Any other HTTP method sends nothing, so neither disposeResult is called.
        switch (param.getApi().getHttpMethod()) {
            case GET:
                volleyGet(param);
                break;
            case POST:
                volleyPost(param);
                break;
            case POST_JSON:
                volleyPostJson(param);
                break;
            
            default:
                break;
        }
    }
    
    private void volleyGet(final MParam param) {
        L.d(TAG, "Get-Request:" + param.getRequestUrl() + ",headers:" + toJson(param.getHeaders()));
        StringRequest request = new StringRequest(Method.GET, param.getRequestUrl(), new Listener<String>() {
        
            @Override public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new ErrorListener() {
        
            // Any Volley error, such as a timeout, a network failure or an error status, reaches
            // the hook as a null result.
            @Override public void onErrorResponse(VolleyError error) {
                L.d(TAG, "请求超时或网络错误");
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
        
            // Decodes the body as UTF-8 whatever charset the response declares, and keeps the
            // cache headers parsed from the response.
            @Override protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }
            
            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                return param.getHeaders();
            }
        };
       
        F.addRequest(request);
    }
    
    private void volleyPost(final MParam param) {
        L.d(TAG, "Post-Request:" + param.getRequestUrl() + ",params" + toJson(param.getParams()) + ",headers:" + toJson(param.getHeaders()));
        StringRequest request = new StringRequest(Method.POST, param.getRequestUrl(), new Listener<String>() {
        
            @Override public void onResponse(String response) {
                L.d(TAG, "Response: " + response.toString());
                disposeResult(param.getApi(), response, param.isLoadHint());
            }
        }, new ErrorListener() {
        
            @Override public void onErrorResponse(VolleyError error) {
                L.d(TAG, "请求超时或网络错误");
                disposeResult(param.getApi(), null, param.isLoadHint());
            }
        }) {
            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                return param.getHeaders();
            }
            
            // Volley form-encodes this map as the POST body.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                return param.getParams();
            }
            
            @Override protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
       
        F.addRequest(request);
    }
    
    private void volleyPostJson(final MParam param) {
        L.d(TAG, "Post-JSON-Request:" + param.getRequestUrl() + ",params:" + param.getParams().toString() + ",headers:" + toJson(param.getHeaders()));
        JsonObjectRequest jsonPostRequest = null;
        try {
            // The params map is serialized with toJson and reparsed as a JSONObject; with a
            // non-null body this constructor sends a POST.
            jsonPostRequest = new JsonObjectRequest(param.getRequestUrl(), new JSONObject(toJson(param.getParams())), new Listener<JSONObject>() {
            
                @Override public void onResponse(JSONObject response) {
                    L.d(TAG, response.toString());
                    // The parsed JSON is turned back into text so all three request paths hand the
                    // hook a String.
                    disposeResult(param.getApi(), response.toString(), param.isLoadHint());
                }
            }, new ErrorListener() {
            
                @Override public void onErrorResponse(VolleyError error) {
                    L.d(TAG, "请求超时或网络错误");
                    disposeResult(param.getApi(), null, param.isLoadHint());
                }
            }) {
            
                @Override public Map<String, String> getHeaders() throws AuthFailureError {
                    return param.getHeaders();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonPostRequest != null) {
            F.addRequest(jsonPostRequest);
        }
    }
    
    private void disposeResult(API api, String result, boolean isShowHint) {
        // Closes the loading dialog on every outcome, whether or not one was shown for this
        // request.
        dismissLoadingDialog();
        if (result == null) {
            disposeResult(api,null);
        } else {
            try {
                // parsing fails on malformed responses, which are then passed on as null
                Result r = fromJson(result, Result.class);
                // The hook receives the raw string, not the parsed Result, so subclasses parse it
                // themselves.
                disposeResult(api, result);
            } catch (Exception e) {
                L.d(TAG, "数据处理错误");
                disposeResult(api, null);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Subclass hook for each finished load: result is the raw response body, or null when offline,
     * on a request error or when the body does not parse as Result.
     */
    protected void disposeResult(API api, String result) {
    }
    
    private void showReLoginDialog() {
    }
    
}
