/*
 * Turns the WeChat SDK's payment callback into an in-app event. onCreate and onNewIntent each hand
 * their intent to the IWXAPI, which calls back onResp. A pay response goes out as a local
 * broadcast with action Action.WECHAT_PAY, carrying its error code and error string, and the
 * screen finishes after any response.
 */
package com.dradetia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dradetia.app.constants.Action;
import com.dradetia.app.constants.Key;
import com.dradetia.app.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把支付结果以本应用内广播Action.WECHAT_PAY转给支付页面。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent returns this newest callback rather than the
		// first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent(Action.WECHAT_PAY);
			intent.putExtra(Key.WECHAT_PAY_ERR_CODE, resp.errCode);
			intent.putExtra(Key.WECHAT_PAY_ERR_STR, resp.errStr);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		// Runs for non-pay responses too, so this screen closes on every callback.
		finish();
	}
}
