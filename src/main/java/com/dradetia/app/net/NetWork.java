/*
 * Keeps one Volley RequestQueue per process and builds string GET requests whose outcome is posted
 * to the caller's Handler. Each request's URL first passes through encodeUrl, and its body is
 * decoded as UTF-8. Volley's listeners then turn success or failure into Handler messages.
 */
package com.dradetia.app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dradetia.app.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * 商城接口的网络请求。VolleyGetStringRequset只创建GET请求，由调用者加入getRequestQueue()。
 * 成功：what=1，obj=返回的字符串，arg1=tag，arg2=pos；失败：what=-1。
 */
public class NetWork {

	private static final String TAG = "NetWork";
	private static NetWork instance;
	private RequestQueue mRequestQueue;

	private NetWork(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls cannot build two queues. The context is used only on
	 * the first call, and only its application context is kept, so no Activity is held.
	 */
	public static synchronized NetWork getInstance(Context context) {
		if (instance == null) {
			instance = new NetWork(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public StringRequest VolleyGetStringRequset(String url, Handler handler, int tag) {
		// pos defaults to 0.
		return VolleyGetStringRequset(url, handler, tag, 0);
	}

	public StringRequest VolleyGetStringRequset(String url, final Handler handler, final int tag, final int pos) {
		LogUtil.i(TAG, url);
		return new StringRequest(encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// obtainMessage reuses a pooled Message and packs tag and pos into arg1 and arg2.
				Message msg = handler.obtainMessage(1, tag, pos, response);
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.i(TAG, "error: " + error);
				// The failure message carries neither tag nor pos.
				handler.sendEmptyMessage(-1);
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Decodes the body as UTF-8 whatever charset the headers declare, and parses
					// the cache headers so Volley can cache the response.
					return Response.success(new String(response.data, "UTF-8"),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a standard charset in every Java runtime, so this fallback to
					// Volley's header-based decoding is practically unreachable.
					return super.parseNetworkResponse(response);
				}
			}
		};
	}

	/**
	 * Callers put text such as goods names into URLs unencoded; Android's HTTP stack sends it percent-encoded
	 * as UTF-8, so do the same for every character outside ASCII and for spaces.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		// Java bytes are signed, so every byte of a multi-byte UTF-8 sequence (0x80 and above)
		// reads as negative, and b & 0xff restores 0 to 255 for the hex digits. Example: "手 a"
		// becomes "%E6%89%8B%20a".
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				// Bytes 0 to 127 equal their ASCII characters. This means '%', '?', '&' and '='
				// pass through unchanged, so existing escapes and query separators are kept.
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
