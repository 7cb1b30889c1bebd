/*
 * Binds a phone account to the signed-in user: the screen collects a nickname, phone number, SMS
 * code and password, asks the server to text a code, then submits the binding. Clicks go to
 * onClick, which validates the fields and builds GET URLs on Contant.IP plus Contant.USER_SUFFIX.
 * Both requests post their reply to the shared handler, which tells them apart by request code 1
 * (send code) or 2 (bind). A successful send starts a 60-second TimeCount that locks the send
 * button, error codes stop it, and a successful bind closes the activity.
 */
package com.dradetia.app.activity.personalcenter;

import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Send-code button; TimeCount rewrites its label and toggles whether it can be clicked, so it
	 * must be found in initView before any countdown starts.
	 */
	private TextView mTvSendSms;

	private CheckBox mCbPwdSwitch;

	private EditText mEtNick;
	private EditText mEtPhone;
	private EditText mEtCaptcha;
	private EditText mEtPwd;

	/**
	 * Values captured when a check method runs; the URL builders read these fields rather than the
	 * EditTexts, so checkBeforeSendSms or checkBeforeSubmit must run before a request is built.
	 */
	private String mNick;
	private String mPhone;
	private String mCaptcha;
	private String mPwd;

	private TextView tvTitle;
	/**
	 * Null until the first successful code send; cancelCountDownTimer relies on that to do nothing
	 * before then.
	 */
	private TimeCount time;
	private ImageView ivBack;

	private MyPreferences myPreferences;
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_bind_phone);
		initView();
		setListener();
	}

	private void initView() {
		myPreferences = MyPreferences.getPreferences();
		// init must run before getUid is read while building the binding URL.
		myPreferences.init(this);
		tvTitle = (TextView)findViewById(R.id.title_text);
		tvTitle.setText("账号绑定");
		ivBack = (ImageView)findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mEtNick = ((EditText) findViewById(R.id.bind_phone_tv_nick));
		mEtPhone = ((EditText) findViewById(R.id.bind_phone_tv_phone));
		mEtCaptcha = ((EditText) findViewById(R.id.bind_phone_tv_captcha));
		mEtPwd = ((EditText) findViewById(R.id.bind_phone_tv_pwd));
		mCbPwdSwitch = ((CheckBox) findViewById(R.id.bind_phone_cb_pwd_switch));
		mTvSendSms = ((TextView) findViewById(R.id.bind_phone_btn_send_sms));
	}

	private void setListener() {
		// All three views share this activity as their listener and onClick dispatches on the view
		// id; the password switch goes through onCheckedChanged instead.
		int[] ids = new int[] { R.id.bind_phone_img_clear_nick,
				R.id.bind_phone_btn_send_sms, R.id.bind_phone_btn_submit };
		int len = ids.length;
		for (int i = 0; i < len; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
		mCbPwdSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_img_clear_nick:
			mEtNick.setText("");
			break;
		case R.id.bind_phone_btn_send_sms:
			checkBeforeSendSms();
			break;
		case R.id.bind_phone_btn_submit:
			checkBeforeSubmit();
			break;
		default:
			break;
		}
	}

	private void checkBeforeSendSms() {
		mPhone = mEtPhone.getText().toString();
		// Only emptiness is checked here; the server's -1 reply is what reports a badly formatted
		// number.
		if (TextUtils.isEmpty(mPhone)) {
			showToast("请输入手机号");
			return;
		}
		getAuthCodeNetworkData();
	}

	private void getAuthCodeNetworkData() {
		StringBuffer sb = new StringBuffer();
		String url = sb.append(Contant.IP).append(Contant.USER_SUFFIX)
				.append("act=getverifycode&mobile=").append(Uri.encode(mPhone)).toString();
		LogUtil.i("TAG", "url="+url);
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, 1);
		// Volley grows the timeout by the multiplier on each retry: 15000 ms, then 15000 + 15000 ×
		// 2 = 45000 ms, then 135000 ms, so at most three attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(request);
	}

	private void checkBeforeSubmit() {
		mNick = mEtNick.getText().toString();
		mPhone = mEtPhone.getText().toString();
		mCaptcha = mEtCaptcha.getText().toString();
		mPwd = mEtPwd.getText().toString();

		// Checks run in field order and the first empty one wins, e.g. with both nickname and
		// phone empty only the nickname toast appears.
		if (TextUtils.isEmpty(mNick)) {
			showToast("请输入昵称");
			return;
		}
		if (TextUtils.isEmpty(mPhone)) {
			showToast("请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(mCaptcha)) {
			showToast("请输入短信验证码");
			return;
		}
		if (TextUtils.isEmpty(mPwd)) {
			showToast("请输入密码");
			return;
		}
		getAddBindingNetworkData();
	}

	private void getAddBindingNetworkData() {
		StringBuffer sb = new StringBuffer();
		String url = sb.append(Contant.IP).append(Contant.USER_SUFFIX)
				.append("act=add_bindings&user_id=")
				.append(myPreferences.getUid()).append("&account_id=")
				.append(Uri.encode(mPhone)).append("&account_name=").append(Uri.encode(mNick))
				.append("&code=").append(mCaptcha).append("&password=")
				.append(Uri.encode(mPwd)).append("&type=1").toString();
		// the password is left out of the log
		LogUtil.i("TAG", "url=" + Contant.IP + Contant.USER_SUFFIX
				+ "act=add_bindings&user_id=" + myPreferences.getUid()
				+ "&account_id=" + mPhone + "&account_name=" + mNick + "&type=1");
		StringRequest request = netWork.VolleyGetStringRequset(url, handler, 2);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0F));
		netWork.getRequestQueue().add(request);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password as plain text; unchecked restores the masked text type.
		if (isChecked) {
			mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mTvSendSms.setText(getString(R.string.get_auth_code_idcode));
			mTvSendSms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mTvSendSms.setClickable(false);
			// Integer division drops the fraction, e.g. 42500 ms left shows "42秒".
			String mills = (millisUntilFinished / 1000) + "秒";
			mTvSendSms.setText(getString(R.string.get_auth_code_idcode_count_millis, mills));
		}
	}
	
	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Any progress dialog is closed on every message, success or failure, before the reply
			// is handled.
			DialogUtils.getInstance().closeDialogProgress();
			
			int what = msg.what;
			switch (what) {
			// what 1 carries the JSON reply in obj and the request code in arg1; what -1 is a
			// failed request.
			case 1:
				String jsonStr = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + jsonStr);
				int requestCode = msg.arg1;
				if (requestCode == 1) {
					Type type = new TypeToken<AuthCodeResult>() {
					}.getType();
					AuthCodeResult res = null;
					try {
						res = gson.fromJson(jsonStr, type);
						// A null parse, as from an empty body, returns without any toast.
						if (res == null)
							return;
					} catch (JsonSyntaxException e) {
						showToast("数据错误");
						return;
					}
					// Results other than 1, -1, -2 and -3 show nothing and leave the timer as it
					// is.
					if (res.getResult() == 1) {
						showToast("验证码发送成功");
						// A new 60000 ms timer ticking every 1000 ms is made on each successful
						// send.
						time = new TimeCount(60 * 1000, 1000);
						time.start();
					}else if(res.getResult() == -1){
						showToast("手机格式不对");
						cancelCountDownTimer();
					}else if(res.getResult() == -2){
						showToast("手机号已经存在");
						cancelCountDownTimer();
					}else if(res.getResult() == -3){
						showToast("发送短信失败");
						cancelCountDownTimer();
					}
				} else if(requestCode ==2){
					final Type type = new TypeToken<Result>() {
					}.getType();
					Result res = null;
					try {
						res = gson.fromJson(jsonStr, type);
						if (res == null)
							return;
					} catch (JsonSyntaxException e) {
						showToast("数据错误");
						return;
					}
					// The server's message is shown whatever the result; only result 1 closes the
					// screen.
					showToast(res.getMsg());
					if (res.getResult() == 1) {
						finish();
					}
				}
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "请求失败,请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private void cancelCountDownTimer(){
		// the timer only exists after a code was sent successfully
		if (time == null) {
			return;
		}
		time.cancel();
		// cancel does not call onFinish, so it is called directly to restore the button label and
		// make it clickable again.
		time.onFinish();
	}
}
