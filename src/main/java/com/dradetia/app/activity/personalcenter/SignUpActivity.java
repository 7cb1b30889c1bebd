/*
 * Registers a user by phone number in two network steps. Tapping the get-code view sends a
 * getverifycode GET if checkUsername accepts the number, and starts a 60-second countdown that
 * locks that view. Tapping sign-up validates the password and code, shows a progress dialog and
 * sends user_mobile_register. Both requests go through the inherited netWork queue to the shared
 * handler, which tells them apart by msg.arg1 and parses the JSON with gson. A successful
 * registration hands the phone and password back to the caller as RESULT_OK and closes the screen;
 * auth-code errors stop the countdown so the user can ask again.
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

public class SignUpActivity extends BaseActivity {

    private static final String TAG = SignUpActivity.class.getName();
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText etUserPhone;
    private EditText etUserPasswd;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private TextView tvSignup;
    private TimeCount time;

    /**
     * One listener serves both views and dispatches on the clicked view's id; any other id is
     * ignored.
     */
    View.OnClickListener viewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_get_auth_code:
                    LogUtil.i(TAG, "获取验证码");
                    onGetAuthCode();
                    break;
                case R.id.btn_user_signup:
                    LogUtil.i(TAG, "注册");
                    onSignup();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * No request and no countdown happen unless checkUsername accepts the typed number.
     */
    private void onGetAuthCode() {
        String name = etUserPhone.getText().toString();
        if (checkUsername(name)) {
            getSignupAuthCodeNetworkData(name);
        }
    }

    private void getSignupAuthCodeNetworkData(final String phone) {
        // The countdown starts before the request is queued, so the view is locked at once. Only
        // the -1, -2 and -3 replies unlock it early. A network failure leaves it locked until the
        // 60 seconds run out.
        time.start();
        String url = Contant.IP + Contant.USER_SUFFIX + "act=getverifycode&mobile=" + phone;
        LogUtil.i(TAG, "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_GET_AUTH_CODE);
        // Volley grows the timeout by timeout times the multiplier per retry, so the attempts wait
        // 15 s, then 15000 + 30000 = 45 s, then 45000 + 90000 = 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2,
                2.0F));
        netWork.getRequestQueue().add(r);
    }

    /**
     * The checks run in order and stop at the first failure with a toast. The password length must
     * be 6 to 12 inclusive, so 5 characters are rejected and 12 are accepted.
     */
    private void onSignup() {
        String mobile = etUserPhone.getText().toString();
        // the phone number doubles as the user name
        String name = mobile;
        String passwd = etUserPasswd.getText().toString();
        String auth_code = etVerifyCode.getText().toString();
        if (checkUsername(mobile)) {
            if (EmptyUtils.isStrEmpty(name)){
                Toast.makeText(this,"请输入用户名",Toast.LENGTH_SHORT).show();
            }else  if (EmptyUtils.isStrEmpty(passwd)){
                Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
            }else if (passwd.length() < 6 || passwd.length() > 12){
                Toast.makeText(this,"请输入6-12位密码",Toast.LENGTH_SHORT).show();
            }else if (EmptyUtils.isStrEmpty(auth_code)){
                Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            }else{
                getSignupNetworkData(mobile,name,passwd,auth_code);
            }

        }
    }

    /**
     * The progress dialog shown here is closed by the handler whenever any reply or failure
     * message arrives. Only the password goes through Uri.encode, so an & or # in it stays part of
     * the value; mobile, user name and code are inserted as typed.
     */
    private void getSignupNetworkData(final String mobile,final String user_name,final String user_passwd,final String auth_code) {
        DialogUtils.getInstance().showDialogProgress(this, "正在注册...");
        String url = Contant.IP + Contant.USER_SUFFIX + "act=user_mobile_register&mobile="+mobile+"&user_name="+user_name
                +"&password="+Uri.encode(user_passwd)+"&code="+auth_code;
        LogUtil.i(TAG, "register mobile=" + mobile);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_SIGNUP_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2,
                2.0F));
        netWork.getRequestQueue().add(r);
    }

    /**
     * These codes are passed into VolleyGetStringRequset and come back as msg.arg1, so they must
     * stay distinct.
     */
    private final int REQUEST_NETWORK_SIGNUP_CODE = 1;
    private final int REQUEST_NETWORK_GET_AUTH_CODE = 2;

    /**
     * Every message closes the progress dialog first, including auth-code replies, for which none
     * was opened. msg.what 1 carries the response body in msg.obj; -1 reports a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().closeDialogProgress();
            if (msg.what == 1) {
                String jsonStr = (String) msg.obj;
                LogUtil.i("datanetwork", "====>" + jsonStr);
                if (msg.arg1 == REQUEST_NETWORK_SIGNUP_CODE) {
                    Type type = new TypeToken<Result>() {
                    }.getType();
                    Result res = null;
                    try {
                        res = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(SignUpActivity.this, "数据错误", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // Only a parsed result of exactly 1 counts as success; a null parse or any
                    // other value shows the failure toast.
                    if (res != null && res.getResult() == 1) {
                        Toast.makeText(SignUpActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        // The returned phone and password are read again from the input fields, so
                        // the caller gets what is on screen under the keys "phone" and "passwd".
                        b.putString("phone", "" + etUserPhone.getText().toString());
                        b.putString("passwd", "" + etUserPasswd.getText().toString());
                        i.putExtras(b);
                        setResult(Activity.RESULT_OK, i);
                        finish();

                    } else {
                        Toast.makeText(SignUpActivity.this, "注册失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == REQUEST_NETWORK_GET_AUTH_CODE) {
                    Type type = new TypeToken<AuthCodeResult>() {
                    }.getType();
                    AuthCodeResult res = null;
                    try {
                        res = gson.fromJson(jsonStr, type);
                        // Gson returns null for an empty body, and that case returns silently with
                        // no toast; the countdown keeps running.
                        if (res == null)
                            return;
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(SignUpActivity.this, "数据错误", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // A result of 1 means the code was sent and the countdown continues. -1, -2
                    // and -3 each show their error and unlock the view. Any other value shows
                    // nothing and leaves the countdown running.
                    if (res.getResult() == 1) {
                        Toast.makeText(SignUpActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    } else if (res.getResult() == -1) {
                        Toast.makeText(SignUpActivity.this, "手机格式不对", Toast.LENGTH_SHORT).show();
                        cancelCountDownTimer();
                    } else if (res.getResult() == -2) {
                        Toast.makeText(SignUpActivity.this, "手机号已经存在", Toast.LENGTH_SHORT).show();
                        cancelCountDownTimer();
                    } else if (res.getResult() == -3) {
                        Toast.makeText(SignUpActivity.this, "发送短信失败", Toast.LENGTH_SHORT).show();
                        cancelCountDownTimer();
                    }
                }
            } else if (msg.what == -1) {
                Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    };


    @Override
    public void initWidget() {
        setContentView(R.layout.activity_signup);
        initLayout();
    }


    private void initLayout() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("注册");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etUserPhone = (EditText) findViewById(R.id.et_user_mobile_input);
        etUserPasswd = (EditText) findViewById(R.id.user_passwd_input);
        etVerifyCode = (EditText) findViewById(R.id.et_user_verify_code);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_auth_code);
        tvGetVerifyCode.setOnClickListener(viewClick);
        tvSignup = (TextView) findViewById(R.id.btn_user_signup);
        tvSignup.setOnClickListener(viewClick);
        // The timer ticks once a second for 60 s. It is only created here, so onGetAuthCode must
        // not run before initLayout.
        time = new TimeCount(60000, 1000);


    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to restore the label
     * and make the view clickable again.
     */
    private void cancelCountDownTimer() {
        time.cancel();
        time.onFinish();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This restores the plain get-code label and re-enables clicks, both at the end of the
            // countdown and through cancelCountDownTimer.
            tvGetVerifyCode.setText(getString(R.string.get_auth_code_idcode));
            tvGetVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 59400 ms shows as "59秒" in the
            // formatted count-down string resource.
            tvGetVerifyCode.setClickable(false);
            String mills = millisUntilFinished / 1000 + "秒";
            tvGetVerifyCode.setText(getString(R.string.get_auth_code_idcode_count_millis, mills));
        }
    }
}
