/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits phone, new
 * password and code. onGetAuthCode and onForgetPasswd validate input and send GET requests whose
 * replies reach the shared handler, told apart by REQUEST_NETWORK_RESET_PASSWD_CODE (1) and
 * REQUEST_NETWORK_GET_AUTH_CODE (2). The single TimeCount built in initView starts as soon as a
 * code is requested and is stopped by the error codes in the reply. On a successful reset the
 * phone and new password are handed back to the caller through setResult before the activity
 * closes.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AuthCodeResult;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.EmptyUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 找回密码
 */
@SuppressWarnings("unchecked")
public class ForgetPasswordActivity extends BaseActivity {
	// UI
	private TextView tvTitle;
	private ImageView ivBack;

	private EditText et_user_name_input;
	private EditText et_user_verify_code;
	private EditText user_passwd_input;
	private TextView tv_get_auth_code;
	private TextView tvSure;

	/**
	 * Built once in initView and reused, so each code request restarts the same 60-second
	 * countdown.
	 */
	private TimeCount time;

	// 请求码
	private final int REQUEST_NETWORK_RESET_PASSWD_CODE = 1;//重置密码
	/**
	 * These come back in msg.arg1 and are the only thing the handler uses to route a reply, so the
	 * two values must differ.
	 */
	private final int REQUEST_NETWORK_GET_AUTH_CODE = 2;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_forget_passwd);
		initView();
	}
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("修改密码");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ForgetPasswordActivity.this.finish();
			}
		});
		user_passwd_input = (EditText) findViewById(R.id.user_passwd_input);
		et_user_name_input = (EditText) findViewById(R.id.et_user_name_input);
		et_user_verify_code = (EditText) findViewById(R.id.et_user_verify_code);
		tv_get_auth_code = (TextView) findViewById(R.id.tv_get_auth_code);
		tv_get_auth_code.setOnClickListener(viewClick);
		tvSure = (TextView) findViewById(R.id.btn_sure);
		tvSure.setOnClickListener(viewClick);
		// 验证码发送提示
		time = new TimeCount(60 * 1000, 1000);
	}

	private View.OnClickListener viewClick = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_get_auth_code:
				LogUtil.i("TAG", "获取验证码");
				onGetAuthCode();
				break;
			case R.id.btn_sure:
				onForgetPasswd();
				break;
			}
		}
	};

	private void onGetAuthCode() {
		String user_name = et_user_name_input.getText().toString();
		// The request is only sent when checkUsername returns true.
		if (checkUsername(user_name)) {
			getSignupAuthCodeNetworkData(user_name);
		}
	}

	private void getSignupAuthCodeNetworkData(String mobile) {
		// Started before the request is queued, so the button locks at once; a reply of -1, -2 or
		// -3 undoes this through cancelCountDownTimer.
		time.start();
		String url = Contant.IP + Contant.USER_SUFFIX
				+ "act=getverifycode&mobile=" + mobile;
		LogUtil.i("TAG", "url=" + url);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler,
				REQUEST_NETWORK_GET_AUTH_CODE);
		// Timeouts grow 15000, 45000, then 135000 ms across the two retries.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(request);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_auth_code.setText(getString(R.string.get_auth_code_idcode));
			tv_get_auth_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_auth_code.setClickable(false);
			// Integer division, e.g. 9800 ms left shows "9秒".
			String mills = (millisUntilFinished / 1000) + "秒";
			tv_get_auth_code.setText(getString(R.string.get_auth_code_idcode_count_millis, mills));
		}
	}

	private void cancelCountDownTimer() {
		// cancel does not call onFinish itself, so it is called to restore the button text and
		// make it clickable again.
		time.cancel();
		time.onFinish();
	}

	private void onForgetPasswd() {
		String mobile = et_user_name_input.getText().toString();
		String passwd = user_passwd_input.getText().toString();
		String auth_code = et_user_verify_code.getText().toString();
		// Checks run as phone, then password present, then 6 to 12 characters inclusive (5 is
		// rejected, 12 accepted), then code; only the first failure is reported.
		if (checkUsername(mobile)) {
			if (EmptyUtils.isStrEmpty(passwd)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				if (passwd.length() < 6 || passwd.length() > 12) {
					Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (EmptyUtils.isStrEmpty(auth_code)) {
						Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					} else {
						getResetPasswdNetworkData(mobile, passwd, auth_code);
					}
				}
			}
		}
	}

	// 忘记密码
	private void getResetPasswdNetworkData(String mobile, String user_passwd,
			String auth_code) {
		// This dialog stays up until the handler receives its next message of any kind.
		DialogUtils.getInstance().showDialogProgress(this, "正在重置密码...");
		String url = Contant.IP + Contant.USER_SUFFIX
				+ "act=user_resetpwd&mobile=" + mobile + "&new_password="
				+ Uri.encode(user_passwd) + "&code=" + auth_code;
		// the new password is left out of the log
		LogUtil.i("TAG", "url=" + Contant.IP + Contant.USER_SUFFIX
				+ "act=user_resetpwd&mobile=" + mobile);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler,
				REQUEST_NETWORK_RESET_PASSWD_CODE);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(request);
	}
	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			DialogUtils.getInstance().closeDialogProgress();

			int what = msg.what;
			switch (what) {
			case 1:
				String jsonStr = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + jsonStr);
				int requestCode = msg.arg1;
				// The reset reply comes first because its request code is 1.
				if (requestCode == REQUEST_NETWORK_RESET_PASSWD_CODE) {// 修改密码请求
					Type type = new TypeToken<Result>() {
					}.getType();
					Result res = null;
					try {
						res = gson.fromJson(jsonStr, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(ForgetPasswordActivity.this, "数据错误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// A null parse is not returned early here; it falls through to the failure
					// toast.
					if (res != null && res.getResult() == 1) {
						Toast.makeText(ForgetPasswordActivity.this, "密码重置成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The phone and password are read from the fields when the reply arrives,
						// so edits made while waiting are what the caller receives.
						bundle.putString("phone", (et_user_name_input
								.getText().toString()) + "");
						bundle.putString("passwd", (user_passwd_input.getText()
								.toString()) + "");
						intent.putExtras(bundle);
						// The caller gets RESULT_OK with extras under the keys "phone" and
						// "passwd".
						ForgetPasswordActivity.this.setResult(Activity.RESULT_OK, intent);
						ForgetPasswordActivity.this.finish();
					} else {
						Toast.makeText(ForgetPasswordActivity.this, "密码重置失败",
								Toast.LENGTH_SHORT).show();
					}
				}else if(requestCode == REQUEST_NETWORK_GET_AUTH_CODE){
					Type type = new TypeToken<AuthCodeResult>() {
					}.getType();
					AuthCodeResult res = null;
					try {
						res = gson.fromJson(jsonStr, type);
						if (res == null)
							return;
					} catch (JsonSyntaxException e) {
						Toast.makeText(ForgetPasswordActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// Success only needs a toast because the countdown is already running.
					if(res.getResult() == 1){
						Toast.makeText(ForgetPasswordActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					}else if(res.getResult() == -1){
						Toast.makeText(ForgetPasswordActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();
						cancelCountDownTimer();
					}else if(res.getResult() == -2){
						Toast.makeText(ForgetPasswordActivity.this, "手机号已经存在", Toast.LENGTH_SHORT).show();
						cancelCountDownTimer();
					}else if(res.getResult() == -3){
						Toast.makeText(ForgetPasswordActivity.this, "发送短信失败", Toast.LENGTH_SHORT).show();
						cancelCountDownTimer();
					}
				}
				break;
			// A failed request only shows a toast; the countdown started for a code request keeps
			// running.
			case -1:
				Toast.makeText(getApplicationContext(), "请求失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
