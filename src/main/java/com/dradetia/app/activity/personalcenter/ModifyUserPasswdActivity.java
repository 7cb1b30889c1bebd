/*
 * Lets a signed-in user change their password by entering the old password and the new one twice,
 * checking the fields locally and then sending a single GET request. A tap on the confirm button
 * runs onSureModify, which calls getModifyNetworkData only once every check passes; that method
 * opens a progress dialog and queues a Volley request whose outcome comes back as a Message to
 * handler. The handler closes the dialog, parses the reply into Result, and closes the screen only
 * when the result code is 1, so a failed change leaves the entered text in place for another try.
 */
package com.dradetia.app.activity.personalcenter;

import android.annotation.SuppressLint;
import android.net.Uri;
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
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ModifyUserPasswdActivity extends BaseActivity{

	private EditText etOldPasswd, etNewPasswd, etSuereNewPasswd;
	private ImageView ivDeleteOldPasswd, ivDeleteNewPasswd, ivDeleteSureNewPasswd;
	private TextView tvSure, tvTitle;
	private ImageView ivBack;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_modify_user_passwd);
		initView();
	}
	
	private void initView(){
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("修改密码");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etOldPasswd = (EditText) findViewById(R.id.et_old_passwd);
		etNewPasswd = (EditText) findViewById(R.id.et_new_passwd);
		etSuereNewPasswd = (EditText) findViewById(R.id.et_sure_new_passwd);
		ivDeleteOldPasswd = (ImageView) findViewById(R.id.iv_clean_old_passwd);
		ivDeleteNewPasswd = (ImageView) findViewById(R.id.iv_clean_new_passwd);
		ivDeleteSureNewPasswd = (ImageView) findViewById(R.id.iv_clean_sure_new_passwd);
		tvSure = (TextView) findViewById(R.id.tv_sure);
		ivDeleteOldPasswd.setOnClickListener(viewClick);
		ivDeleteNewPasswd.setOnClickListener(viewClick);
		ivDeleteSureNewPasswd.setOnClickListener(viewClick);
		tvSure.setOnClickListener(viewClick);
	}
	
	/**
	 * A single listener serves the three clear icons and the confirm button, choosing the action
	 * by view id; each clear icon empties only its own field.
	 */
	private View.OnClickListener viewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_clean_old_passwd:
				etOldPasswd.setText("");
				break;
			case R.id.iv_clean_new_passwd:
				etNewPasswd.setText("");
				break;
			case R.id.iv_clean_sure_new_passwd:
				etSuereNewPasswd.setText("");
				break;
			case R.id.tv_sure:
				onSureModify();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The checks run in order and only the first failure is reported: an empty old password is
	 * reported even when the new passwords also differ. For example, old "x", new "abc", confirm
	 * "abd" shows the mismatch toast and sends nothing.
	 */
	private void onSureModify(){
		String oldpasswd = etOldPasswd.getText().toString();
		String newpasswd = etNewPasswd.getText().toString();
		String surenewpassd = etSuereNewPasswd.getText().toString();
		if(oldpasswd == null || "".equals(oldpasswd)){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		}
		else if(newpasswd == null || "".equals(newpasswd)){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}
		else if(surenewpassd == null || "".equals(surenewpassd)){
			Toast.makeText(this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
		}else if(!newpasswd.equals(surenewpassd)){
			Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
		}
		else {
			getModifyNetworkData(oldpasswd, newpasswd);
		}
	}
	
	private void getModifyNetworkData(String old_passwd, String new_passwd) {
		DialogUtils.getInstance().showDialogProgress(this, "正在修改中...", true);
		// Uri.encode percent-encodes each password, so characters such as & or = cannot split the
		// query; "a&b" is sent as "a%26b". The user id comes from the base class preferences.
		String url = Contant.IP + Contant.USER_SUFFIX + "act=user_pwd&old_password="
				+ Uri.encode(old_passwd) + "&new_password=" + Uri.encode(new_passwd) + "&user_id="
				+ myPreferences.getUid();
		// passwords are left out of the log
		LogUtil.i("TAG", "url=" + Contant.IP + Contant.USER_SUFFIX + "act=user_pwd&user_id="
				+ myPreferences.getUid());
		// The last argument 1 is the tag the handler expects back in arg1 to know this reply
		// belongs to the password request.
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
		// Volley starts with a 15 second timeout and allows 2 retries, each growing the timeout by
		// twice its current value: 15s, then 45s, then 135s.
		r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before any branch, so it is dismissed on success, on a parse
			// error and on a network failure alike.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
			case 1:
				String data = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + data);
				switch (msg.arg1) {
				case 1:
					Type type = new TypeToken<Result>() {
					}.getType();
					Result result;
					try {
						// A body that is not valid JSON lands in the catch; a null result or any
						// code other than 1 takes the failure toast instead.
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(ModifyUserPasswdActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					if(result != null && result.getResult() == 1){
						Toast.makeText(ModifyUserPasswdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ModifyUserPasswdActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				break;
			// Uses the application context, so the toast does not depend on this activity still
			// being shown.
			case -1:
				Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
