/*
 * Shows which outside accounts (QQ, WeChat, phone) are linked to the current user and lets the
 * user link or unlink each one. Every onResume fetches the bind status from the server. Tapping a
 * row sends an unbind request if that account is bound. If it is not bound, QQ and WeChat go
 * through Umeng authorization, whose callback sends an add request, and phone opens a separate
 * screen. Requests are built with tags 1 (status), 2 (add) and 3 (unbind), and the single Handler
 * branches on msg.arg1 with those values. A successful add or unbind triggers a fresh status
 * fetch.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.BindInfo;
import com.dradetia.app.model.BindInfoResult;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView tvTitle;
	private MyPreferences myPreferences;
	/**
	 * Stays null until a status reply with result 1 arrives, and onClick ignores every tap while
	 * it is null.
	 */
	private BindInfo bindInfo;
	private TextView mTvStatusQQ;
	private TextView mTvStatusWechat;
	private TextView mTvStatusPhone;
	private ImageView mImgBindYesQQ;
	private ImageView mImgBindYesWechat;
	private ImageView mImgBindYesPhone;

	/**
	 * Shown while Umeng authorization runs and closed in each of its callbacks; it is separate
	 * from the DialogUtils progress that the handler closes.
	 */
	private ProgressDialog dialog;

	private static final String TAG = AccountBindActivity.class.getName();


	@Override
	public void initWidget() {
		setContentView(R.layout.activity_account_bind);
		initView();
		setListener();
	}

	/**
	 * Must run after setContentView in initWidget, because every findViewById here looks up views
	 * in that layout.
	 */
	private void initView() {

		dialog = new ProgressDialog(AccountBindActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage("正在操作,请稍候...");
		myPreferences = MyPreferences.getPreferences();
		myPreferences.init(this);
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("账号绑定");
		
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		//控件初始化
		mTvStatusQQ = (TextView) findViewById(R.id.account_bind_tv_status_qq);
		mTvStatusWechat = (TextView) findViewById(R.id.account_bind_tv_status_wechat);
		mTvStatusPhone = (TextView) findViewById(R.id.account_bind_tv_status_phone);
		
		mImgBindYesQQ = (ImageView) findViewById(R.id.account_bind_yes_qq);
		mImgBindYesWechat = (ImageView) findViewById(R.id.account_bind_yes_wechat);
		mImgBindYesPhone = (ImageView) findViewById(R.id.account_bind_yes_phone);
	}

	private void setListener() {
		// All three rows route to this activity's onClick, which tells them apart by view id.
		int ids[] = 
			{
				R.id.account_bind_ll_qq,
				R.id.account_bind_ll_wechat,
				R.id.account_bind_ll_phone
			};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Each row toggles its account. Bound accounts are unbound with type code 1 for phone, 2
		// for QQ or 3 for WeChat, and unbound accounts start binding.
		switch (view.getId()) {
			case R.id.account_bind_ll_qq:
				if (bindInfo != null) {
					if (bindInfo.isQQBind()) {
						getUnbindNetworkData(2);
					} else {
						UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
					}
				}
				break;
			case R.id.account_bind_ll_wechat:
				if (bindInfo != null) {
					if (bindInfo.isWxBind()) {
						getUnbindNetworkData(3);
					} else {
						UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
					}
				}
				break;
			case R.id.account_bind_ll_phone:
				if (bindInfo != null) {
					if (bindInfo.isMobBind()) {
						getUnbindNetworkData(1);
					} else {
						// No result is read back from this screen; the onResume refresh picks up
						// the new phone status on return.
						startActivity(new Intent(this, BindPhoneActivity.class));
					}
				}
				break;
		}
	}

	/**
	 * 网络请求，添加绑定
	 */
	private void getAddBindingNetworkData(String user_name, String user_picture, String user_key, int type) {
		// Picture URL and name pass through Uri.encode so spaces or ampersands in them stay inside
		// their own query values. Type uses the same codes as unbind.
		String url = Contant.IP + Contant.USER_SUFFIX + "act=add_bindings&user_id="
				+ myPreferences.getUid()
				+ "&account_id=" + user_key
				+ "&user_picture=" + Uri.encode(user_picture)
				+ "&account_name=" + Uri.encode(user_name)
				+ "&type=" + type;
		LogUtil.i("TAG", "url=" + url);
		StringRequest request = netWork.VolleyGetStringRequset(url,handler, 2);
		// Volley grows the timeout by timeout times 2.0 on each retry, so the attempts wait 15 s,
		// then 45 s, then 135 s before the error reaches the handler.
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
				2,
				2.0F));
		netWork.getRequestQueue().add(request);
	}


	/**
	 * 网络请求，取消绑定
	 */
	private void getUnbindNetworkData(int type) {
		String url = Contant.IP + Contant.USER_SUFFIX + "act=unbind&user_id="
				+ myPreferences.getUid()
				+ "&type=" + type;
		LogUtil.i(TAG, "url="+url);
		// Tag 3 marks an unbind reply, which the handler parses exactly like an add reply.
		StringRequest request = netWork.VolleyGetStringRequset(url,handler,3);
		request.setRetryPolicy(new DefaultRetryPolicy(15000,
				2,
				2.0F));
		netWork.getRequestQueue().add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the fetch runs here, status is reloaded after returning from the phone screen or
		// from a QQ/WeChat authorization app.
		getBindStatusNetworkData();
	}

	/**
	 * 网络请求，获取绑定状态
	 */
	private void getBindStatusNetworkData() {
		String url = Contant.IP + Contant.USER_SUFFIX + "act=bind_account&user_id=" + myPreferences.getUid();
		LogUtil.i(TAG, "url=" + url);
		StringRequest	request = netWork.VolleyGetStringRequset(url, handler,1);
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
				2,
				2.0F));
		netWork.getRequestQueue().add(request);
	}

	/**
	 * Caller must ensure bindInfo is non-null. INVISIBLE rather than GONE keeps each tick's space,
	 * so the row layout does not shift.
	 */
	private void setBindInfo() {

		mTvStatusQQ.setText(bindInfo.isQQBind() ? "已绑定" : "未绑定");
		mImgBindYesQQ.setVisibility(bindInfo.isQQBind() ? View.VISIBLE : View.INVISIBLE);

		mTvStatusWechat.setText(bindInfo.isWxBind() ? "已绑定" : "未绑定");
		mImgBindYesWechat.setVisibility(bindInfo.isWxBind() ? View.VISIBLE : View.INVISIBLE);

		mTvStatusPhone.setText(bindInfo.isMobBind() ? "已绑定" : "未绑定");
		mImgBindYesPhone.setVisibility(bindInfo.isMobBind() ? View.VISIBLE : View.INVISIBLE);

	}

	UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			SocializeUtils.safeCloseDialog(dialog);
			Log.i(TAG, "platform:" + platform + " action:" + action);
			if (data != null) {
				String uid = data.get("uid");
				String iconurl = data.get("iconurl");
				String username = data.get("name");
				// Defaults to the QQ code 2, so only WEIXIN changes it; any other platform would
				// be sent as QQ.
				int loginType = 2;
				if (platform == SHARE_MEDIA.QQ) {
					loginType = 2;
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					loginType = 3;
				}
				getAddBindingNetworkData(username, iconurl, uid, loginType);
			} else {
				showToast("用户数据异常");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			showToast("登录失败：" + t.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			showToast("登录取消");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng needs the result forwarded so authListener receives its callback after the QQ or
		// WeChat app returns; without this, binding never completes.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what UMShareAPI holds for this activity once the screen is gone.
		UMShareAPI.get(this).release();
	}

	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			// Runs for every message, success or failure, so the progress indicator never stays up
			// after a reply.
			DialogUtils.getInstance().closeDialogProgress();
			// What 1 carries the response body as a String in obj, and -1 signals a failed
			// request; other values are ignored.
			switch (msg.what) {
				case 1:

					String jsonStr = (String) msg.obj;
					LogUtil.i("datanetwork", "====>" + jsonStr);
					//绑定信息
					if (msg.arg1 == 1) {
						Type type = new TypeToken<BindInfoResult>() {
						}.getType();
						BindInfoResult result;
						try {
							result = gson.fromJson(jsonStr, type);
						} catch (JsonSyntaxException e) {
							showToast("数据错误");
							break;
						}
						// Only result code 1 replaces bindInfo, so a failed fetch leaves the
						// previous state and row texts unchanged.
						if (result != null && result.getResult() == 1) {
							bindInfo = result.getInfo();
							if (bindInfo != null)
								setBindInfo();
						}
					} else if (msg.arg1 == 2 || msg.arg1 == 3) {
						Type type = new TypeToken<Result>() {
						}.getType();
						Result res;
						try {
							res = gson.fromJson(jsonStr, type);
							// Gson yields null for empty input, so an empty body ends handling
							// with no toast.
							if (res == null){
								break;
							}
						} catch (JsonSyntaxException e) {
							showToast("数据错误");
							break;
						}
						showToast(res.getMsg());
						// The server message is shown either way, but the rows are refreshed only
						// when the add or unbind succeeded.
						if (res.getResult() == 1)//刷新页面
							getBindStatusNetworkData();
					}
					break;
				case -1:
					Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
}
