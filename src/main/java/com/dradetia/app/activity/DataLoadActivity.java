/*
 * Abstract base Activity that sets the layout from getLayoutResID, calls init and sends Volley
 * string requests through F.addRequest. loadData builds an MParam for the API and lets the
 * subclass fill it in initParams. It then sends a GET or POST and routes every outcome through
 * onResult to disposeResult, with either the raw body or null. loadingDialog is shared by
 * showLoadingDialog and dismissLoadingDialog, so only the most recent dialog is tracked. The class
 * also wraps toasts, a two-button alert, Activity switching and hiding the soft keyboard.
 */
package com.dradetia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.HttpMethod;
import com.dradetia.app.dialogs.CustomLoadingDialog;
import com.dradetia.app.dialogs.NewAlertDialog;
import com.dradetia.app.dialogs.OnNewClickListener;
import com.dradetia.app.model.MParam;
import com.dradetia.app.result.Result;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.MToast;
import com.dradetia.app.view.MyToast;
import com.ksy.statlibrary.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Activity counterpart of DataLoadFragment: inflates getLayoutResID(), runs init(), sends API requests
 * and hands every outcome to disposeResult(API, String).
 */
public abstract class DataLoadActivity extends FragmentActivity {
	private static final String TAG = "ServerApi";
	private CustomLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init so that subclasses can call findViewById inside init.
		setContentView(getLayoutResID());
		init();
	}

	protected abstract int getLayoutResID();

	protected abstract void init();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return F.fromJson(json, clazz);
	}

	/**
	 * Offline: showNetworkConnection(false) and a null result, with no request sent.
	 */
	protected void loadData(API api, boolean hint) {
		if (!NetworkUtil.isNetworkConnected(this)) {
			showNetworkConnection(false);
			disposeResult(api, null);
			return;
		}
		// When hint is false no dialog opens, and the dismiss in onResult has nothing to close.
		if (hint) {
			showLoadingDialog();
		}
		// param is final because the listeners and the anonymous request read it later, when the
		// response arrives; the result is tagged with the API stored in it.
		final MParam param = new MParam(api, hint);
		initParams(param);
		// Every method other than GET is sent as POST.
		boolean get = api.getHttpMethod() == HttpMethod.GET;
		L.d(TAG, (get ? "Get-Request:" : "Post-Request:") + param.getRequestUrl() + ",params" + F.toJson(param.getParams()));
		StringRequest request = new StringRequest(get ? Method.GET : Method.POST, param.getRequestUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				L.d(TAG, "Response: " + response);
				onResult(param.getApi(), response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				L.d(TAG, "请求超时或网络错误");
				onResult(param.getApi(), null);
			}
		}) {
			// Decodes the body as UTF-8 whatever the response's charset header says; if decoding
			// threw, the delivered body would be null and onResult would pass it on as null.
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String jsonString = null;
				try {
					jsonString = new String(response.data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return param.getHeaders();
			}

			// Volley form-encodes these into the body of POST requests; GET requests carry no
			// body, so these params are not sent for GET.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return param.getParams();
			}
		};
		F.addRequest(request);
	}

	/**
	 * The loading dialog is dismissed on every outcome; a body that does not parse as Result is passed on as null.
	 */
	private void onResult(API api, String result) {
		dismissLoadingDialog();
		if (result == null) {
			disposeResult(api, null);
			return;
		}
		try {
			// The parsed object is thrown away: the call only checks that the body is JSON
			// matching Result. Subclasses parse the raw string again into their own result types.
			fromJson(result, Result.class);
			disposeResult(api, result);
		} catch (Exception e) {
			// Exceptions thrown inside a subclass's disposeResult on the success path are caught
			// here as well, so they end in a second disposeResult call with null.
			L.d(TAG, "数据处理错误");
			disposeResult(api, null);
			e.printStackTrace();
		}
	}

	/**
	 * Hook to fill params before sending; the default adds nothing.
	 */
	protected void initParams(MParam param) {
	}

	/**
	 * result is null when offline, on a request error or timeout, or when the body does not parse as Result.
	 */
	protected void disposeResult(API api, String result) {
	}

	protected void showNetworkConnection(boolean isNetworkConnected) {
	}

	/**
	 * Any earlier dialog is dismissed first so repeated calls do not stack dialogs; only the
	 * latest is kept in loadingDialog.
	 */
	protected void showLoadingDialog() {
		dismissLoadingDialog();
		loadingDialog = new CustomLoadingDialog(this);
		loadingDialog.show();
	}

	/**
	 * Does nothing if no dialog was ever shown or it is already closed.
	 */
	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showToast(String text) {
		MToast.showText(this, text);
	}

	protected void showRichToast(int imgResId, int msgResId) {
		MyToast.showImgAndTextToast(this, imgResId, msgResId);
	}

	protected void showRichToast(int imgResId, String msg) {
		MyToast.showImgAndTextToast(this, imgResId, msg);
	}

	protected void showNewAlertDialog(String msg, String btnLeft, String btnRight, OnNewClickListener listener) {
		NewAlertDialog newDialog = new NewAlertDialog(this);
		newDialog.setMessage(msg);
		newDialog.setLeftButton(btnLeft);
		newDialog.setRightButton(btnRight);
		newDialog.setOnNewClickListener(listener);
		newDialog.show();
	}

	protected void switchActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * finish runs after startActivity, so the new screen takes this one's place in the back stack.
	 */
	protected void switchActivityAndFinish(Class<?> cls, Bundle extras) {
		switchActivity(cls, extras);
		finish();
	}

	/**
	 * Returns early when no view has focus, because the window token comes from the focused view.
	 */
	protected void hideSoftInput() {
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
