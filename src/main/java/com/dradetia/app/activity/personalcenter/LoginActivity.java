/*
 * Signs a user in either with a phone number and password or through QQ or WeChat authorization
 * via the Umeng SDK, then stores the returned profile locally. Clicks go through viewClick: the
 * login button checks the input and sends a GET request tagged 1, while the QQ and WeChat icons
 * start Umeng's getPlatformInfo, whose authListener passes the uid, name and avatar to a second
 * GET request tagged 2. Both requests answer on the same handler, which tells them apart by arg1,
 * saves the user fields into myPreferences, registers the uid as the push alias and finishes. The
 * register and forgot-password screens return credentials through onActivityResult to prefill the
 * fields.
 */
package com.dradetia.app.activity.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.jpush.receiver.JPushAdapterManager;
import com.dradetia.app.model.LoginResult;
import com.dradetia.app.model.UserInfo;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.EmptyUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class LoginActivity extends BaseActivity{
	private static final String TAG=LoginActivity.class.getName();
	private TextView tvTitle, tvRight, tvForgetPasswd,tvLogin;
	private ImageView ivBack,ivQQLogin,ivWXLogin;
	private EditText etUserPhone,etUserPasswd;
	/**
	 * Progress dialog shown and closed only by the Umeng auth callbacks; the network requests use
	 * DialogUtils' progress instead. It is created in initLayout, so the callbacks depend on that
	 * having run.
	 */
	private ProgressDialog dialog;

	//第三方登录监听
	UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			//开始授权
			SocializeUtils.safeShowDialog(dialog);
		}

		// Runs after the platform has authorized and returned the user's profile map; the uid
		// becomes the account_id of the third-party login request.
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
							   Map<String, String> data) {
			//授权完成
			SocializeUtils.safeCloseDialog(dialog);
			Log.i(TAG, "platform:"+platform+" action:"+action);
			// A null map means the SDK returned no profile, so no request is sent and only a toast
			// is shown.
			if (data != null) {
				String uid = data.get("uid");
				String iconurl = data.get("iconurl");
				String username = data.get("name");
				LogUtil.i(TAG, "uid="+uid+",iconurl"+iconurl+",username"+username);
				// Starts at 2 so any platform other than QQ or WeChat is still sent as type 2; for
				// example SHARE_MEDIA.WEIXIN ends as 3.
				int user_type =2;
				if (platform == SHARE_MEDIA.QQ) {
					user_type = 2;//qq
				} else if (platform == SHARE_MEDIA.WEIXIN) {
					user_type = 3;//微信
				}

				getThirdLoginNetworkData(username, iconurl, uid, user_type);
			} else {
				Toast.makeText(LoginActivity.this, "用户数据异常", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			//授权错误
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(LoginActivity.this, "登录失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			//授权取消
			SocializeUtils.safeCloseDialog(dialog);
			Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 事件监听
	 */
	View.OnClickListener viewClick=new View.OnClickListener() {
		// Every clickable view of this screen shares this listener, and the view id picks the
		// action.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.right_text://注册
					// Request code 1002 is matched in onActivityResult to prefill the fields from
					// the registration result; 1003 below does the same for password recovery.
					startActivityForResult(new Intent(LoginActivity.this,SignUpActivity.class), 1002);
					break;
				case R.id.tv_forget_passwd://忘记密码
					LogUtil.i(TAG, "忘记密码");
					startActivityForResult(new Intent(LoginActivity.this,ForgetPasswordActivity.class), 1003);
					break;
				case R.id.btn_user_login://登录
					LogUtil.i(TAG, "登录");
					onLogin();
					break;
				case R.id.iv_qq_login://QQ登录
					// getPlatformInfo both authorizes and fetches the profile, reporting through
					// authListener.
					UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
					break;
				case R.id.iv_wx_login://微信登录
					UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN,authListener);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to Umeng so the QQ and WeChat authorization screens can deliver
		// their outcome to authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Bundle bundle=null;
		if (resultCode==RESULT_OK) {
			if (requestCode==1002) {//注册界面返回
				if (data!=null) {
					bundle=data.getExtras();
				}
				if (bundle!=null) {
					// String concatenation turns a missing "phone" or "passwd" extra into the text
					// "null" rather than leaving the field empty.
					String phone=""+bundle.getString("phone");
					String passwd=""+bundle.getString("passwd");
					etUserPhone.setText(phone);
					etUserPasswd.setText(passwd);
				}
			}else if (requestCode==1003) {//忘记密码界面返回
				if (data!=null) {
					bundle=data.getExtras();
				}
				if (bundle!=null) {
					String phone=""+bundle.getString("phone");
					String passwd=""+bundle.getString("passwd");
					etUserPhone.setText(phone);
					etUserPasswd.setText(passwd);
				}
			}
		}
	}

	/**
	 * The request is sent only when checkUsername accepts the phone text and the password is not
	 * empty.
	 */
	private void onLogin(){
		String user_phone=etUserPhone.getText().toString();
		String user_passwd=etUserPasswd.getText().toString();
		if (checkUsername(user_phone)) {
			if (EmptyUtils.isStrEmpty(user_passwd)) {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else {
				getLoginNetworkData(user_phone, user_passwd);
			}
		}
	}

	/**
	 * 登录请求
	 */
	private void getLoginNetworkData(String mobile,String user_passwd){
		DialogUtils.getInstance().showDialogProgress(LoginActivity.this, "正在登录...", true);
		// The password is Uri-encoded so characters such as & or = cannot split the query; the
		// phone number is appended unencoded.
		String url=Contant.IP+Contant.USER_SUFFIX+"act=new_login&account_id="
				+mobile+"&password="+Uri.encode(user_passwd)+"&type=1";
		//不在日志中输出密码
		LogUtil.i(TAG, "url="+url.substring(0, url.indexOf("&password=")));
		// The last argument is the tag the handler reads from msg.arg1; case 1 there handles this
		// reply.
		StringRequest networkStringRequset=netWork.VolleyGetStringRequset(url, handler, 1);
		// Volley timeout of 15000 ms with up to 2 retries, each retry growing the timeout by the
		// multiplier 2: 15000, then 45000, then 135000 ms.
		networkStringRequset.setRetryPolicy(new DefaultRetryPolicy(15000,2,2));
		netWork.getRequestQueue().add(networkStringRequset);
	}

	/**
	 * qq登录，微信登录
	 */
	private void getThirdLoginNetworkData(String user_name,String user_picture,String user_key,int login_type){
		DialogUtils.getInstance().showDialogProgress(LoginActivity.this, "请稍候...", true);
		// If encoding throws, including for a null name, the name goes into the URL unencoded.
		try {
			user_name=URLEncoder.encode(user_name, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//type=1手机号登录，type=2qq登录，type=3微信登录
		String url=Contant.IP+Contant.USER_SUFFIX+"act=new_login&user_name="
				+user_name+"&account_id="+user_key+"&user_picture="+Uri.encode(user_picture)+"&type="+login_type;
		LogUtil.i(TAG, "url="+url);
		// Tagged 2, so the handler's third-party branch parses this reply.
		StringRequest networkStringRequset=netWork.VolleyGetStringRequset(url, handler, 2);
		networkStringRequset.setRetryPolicy(new DefaultRetryPolicy(15000,2,2));
		netWork.getRequestQueue().add(networkStringRequset);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_login);
		initLayout();
	}

	/**
	 * 控件初始化
	 */
	private void initLayout(){
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在操作,请稍候...");

		tvTitle=(TextView) findViewById(R.id.title_text);
		tvTitle.setText("登录");

		tvRight=(TextView) findViewById(R.id.right_text);
		tvRight.setText("注册");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setTextColor(getResources().getColor(R.color.white));
		tvRight.setOnClickListener(viewClick);

		ivBack=(ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		//账号输入框
		etUserPhone=(EditText) findViewById(R.id.et_user_name_input);
		//密码输入框
		etUserPasswd=(EditText) findViewById(R.id.user_passwd_input);
		tvForgetPasswd=(TextView) findViewById(R.id.tv_forget_passwd);
		tvLogin=(TextView) findViewById(R.id.btn_user_login);
		tvForgetPasswd.setOnClickListener(viewClick);
		tvLogin.setOnClickListener(viewClick);

		//qq登录
		ivQQLogin=(ImageView) findViewById(R.id.iv_qq_login);
		//微信登录
		ivWXLogin=(ImageView) findViewById(R.id.iv_wx_login);
		ivQQLogin.setOnClickListener(viewClick);
		ivWXLogin.setOnClickListener(viewClick);
	}


	/**
	 * Receives both login replies: what is -1 on failure and 1 with the JSON string in obj; arg1
	 * holds the request tag.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			// Closes the progress dialog first, so every outcome below, including a parse error
			// that returns early, leaves it closed.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
				case -1:
					Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					String json=(String) msg.obj;
					LogUtil.i("datanetwork", "====>"+json);
					Type type;
					LoginResult result;
					switch (msg.arg1) {
						case 1://登录
							type=new TypeToken<LoginResult>(){}.getType();
							try {
								result=gson.fromJson(json, type);
							} catch (JsonSyntaxException e) {
								Toast.makeText(LoginActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
								return;
							}
							// Only result 1 counts as success; a null result, which Gson returns
							// for empty input, shows the failure toast.
							if (result != null && result.getResult()==1) {
								UserInfo info=result.getInfo();
								// Saves the uid first, because the push alias below is read back
								// from myPreferences rather than from info.
								myPreferences.setUid(info.getUser_id());
								String userName=info.getUser_name();
								myPreferences.setUserName(userName);
								myPreferences.setMobile(info.getMobile_phone());
								myPreferences.setUserPicture(info.getUser_picture());
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								String push_alias = myPreferences.getUid();
								// An empty or null stored uid skips the push alias, so the user is
								// logged in without push registration.
								if (null!=push_alias&&!("").equals(push_alias)) {
									JPushAdapterManager.getManager(getApplicationContext()).setPushAlias(push_alias);
								}else {
									Log.i("MyApplication", "别名为空");
								}
								// Closing the screen returns the user to the previous activity
								// once the profile is stored.
								finish();
							}else {
								Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}
							break;
						case 2://qq,微信登录
							type=new TypeToken<LoginResult>(){}.getType();
							try {
								result=gson.fromJson(json, type);
							} catch (JsonSyntaxException e) {
								Toast.makeText(LoginActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
								return;
							}
							// Same success handling as the phone login, differing only in the
							// toast text and that it is shown after the push alias is set.
							if (result != null && result.getResult()==1) {
								UserInfo info=result.getInfo();
								myPreferences.setUid(info.getUser_id());
								String userName=info.getUser_name();
								myPreferences.setUserName(userName);
								myPreferences.setMobile(info.getMobile_phone());
								myPreferences.setUserPicture(info.getUser_picture());
								String push_alias = myPreferences.getUid();
								if (null!=push_alias&&!("").equals(push_alias)) {
									JPushAdapterManager.getManager(getApplicationContext()).setPushAlias(push_alias);
								}else {
									Log.i("MyApplication", "别名为空");
								}
								Toast.makeText(LoginActivity.this, "第三方登录成功", Toast.LENGTH_SHORT).show();

								finish();
							}else {
								Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Umeng instance tied to this activity once the screen is destroyed.
		UMShareAPI.get(this).release();
	}
}
