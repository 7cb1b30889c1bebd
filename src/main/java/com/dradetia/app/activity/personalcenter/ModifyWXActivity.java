/*
 * Lets the user set a WeChat account name from a single text field and send it to the server. The
 * top-right confirm text and the clear icon share one click listener; confirm rejects an empty
 * field, otherwise getModifyNetworkData opens a progress dialog and queues a Volley GET. The reply
 * reaches handler as a Message, which closes the dialog, parses it into Result and finishes the
 * activity only when the code is 1.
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

public class ModifyWXActivity extends BaseActivity {

	private TextView tvTitle, tvRight, tvLabel;
	private ImageView ivBack, ivDeleteContent;
	private EditText etAccount;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_modify);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("微信帐号");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRight = (TextView) findViewById(R.id.right_text);
		tvRight.setText("确定");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(viewClick);
		tvLabel = (TextView) findViewById(R.id.tv_modify_label);
		tvLabel.setText("微信帐号:");
		etAccount = (EditText) findViewById(R.id.et_account);
		ivDeleteContent = (ImageView) findViewById(R.id.iv_clean_content);
		ivDeleteContent.setOnClickListener(viewClick);
	}

	private View.OnClickListener viewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_text:
				// Only an exactly empty field is refused; a value made of spaces passes and is
				// sent as typed.
				if("".equals(etAccount.getText().toString())){
					Toast.makeText(ModifyWXActivity.this, "帐号为空", Toast.LENGTH_SHORT).show();
					break;
				}
				getModifyNetworkData(etAccount.getText().toString());
				break;
			case R.id.iv_clean_content:
				etAccount.setText("");
				break;
			default:
				break;
			}
		}
	};
	
	private void getModifyNetworkData(String account) {
		DialogUtils.getInstance().showDialogProgress(this, "正在修改中...", true);
		// The account is percent-encoded so characters like & or # stay inside the weixin
		// parameter rather than ending it.
		String url = Contant.IP + Contant.USER_SUFFIX + "act=user_weixin&weixin="
				+ Uri.encode(account) + "&user_id="
				+ myPreferences.getUid();
		// Unlike the password screen, the full URL including the account value is logged here.
		LogUtil.i("TAG", "url=" + url);
		// The tag 1 passed here comes back in msg.arg1 and selects the parsing branch in the
		// handler.
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
		// Timeout starts at 15 seconds with 2 retries and a backoff multiplier of 2, giving waits
		// of 15s, 45s and 135s.
		r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closing the dialog first means every reply, including an unknown arg1 that falls
			// through both switches, dismisses it.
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
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e) {
						Toast.makeText(ModifyWXActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
						return;
					}
					// Success requires a non-null Result whose code is 1; any other code keeps the
					// screen open with a failure toast.
					if(result != null && result.getResult() == 1){
						Toast.makeText(ModifyWXActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ModifyWXActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
