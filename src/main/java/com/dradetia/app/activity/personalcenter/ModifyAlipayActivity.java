/*
 * Lets the user submit an Alipay account for their profile. Tapping the title-bar confirm text
 * rejects an empty field, otherwise sends a GET request with the encoded account and the stored
 * user id. The handler parses the reply as a Result, finishes the screen when its result is 1 and
 * shows an error toast otherwise.
 */
package com.dradetia.app.activity.personalcenter;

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

/**
 * 添加支付宝账号
 */
public class ModifyAlipayActivity extends BaseActivity{
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tvRight,tvLabel;
	private EditText etAccount;
	private ImageView ivDeleteContent;

	private View.OnClickListener viewClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.right_text:
					// Only an exactly empty field is rejected; text made only of spaces is still
					// sent.
					if ("".equals(etAccount.getText().toString())){
						Toast.makeText(ModifyAlipayActivity.this, "帐号为空", Toast.LENGTH_SHORT).show();
						return;
					}
					getModifyNetworkData(etAccount.getText().toString());
					break;
				// Clear button next to the input, resetting it without leaving the screen.
				case R.id.iv_clean_content:
					etAccount.setText("");
					break;
			}
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_modify);
		initView();
	}

	private void initView(){
		tvTitle=(TextView) findViewById(R.id.title_text);
		tvTitle.setText("支付宝帐号");
		ivBack=(ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvRight=(TextView) findViewById(R.id.right_text);
		tvRight.setText("确定");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(viewClick);

		tvLabel=(TextView) findViewById(R.id.tv_modify_label);
		tvLabel.setText("支付宝帐号:");
		etAccount=(EditText) findViewById(R.id.et_account);
		ivDeleteContent=(ImageView) findViewById(R.id.iv_clean_content);
		ivDeleteContent.setOnClickListener(viewClick);
	}

	private void getModifyNetworkData(String alipay) {
		DialogUtils.getInstance().showDialogProgress(ModifyAlipayActivity.this,
				"正在修改中...", true);
		// The account is Uri-encoded so characters such as @ or & stay inside the zhifubao
		// parameter; the user id comes from myPreferences as stored at login.
		String url = Contant.IP + Contant.USER_SUFFIX
				+ "act=user_zhifubao&zhifubao=" + Uri.encode(alipay)+"&user_id="+myPreferences.getUid();
		LogUtil.i("TAG", "url=" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
		// 15000 ms timeout, up to 2 retries, each retry's timeout grown by a multiplier of 2.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
		netWork.getRequestQueue().add(r);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The progress dialog opened by the request is closed before any branch, including the
			// early return on bad JSON.
			DialogUtils.getInstance().closeDialogProgress();
			switch (msg.what) {
				case -1:
					Toast.makeText(getApplicationContext(), "请求失败,请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					String json = (String) msg.obj;

					LogUtil.i("datanetwork", "====>" + json);
					Type type;
					Result result;
					// Only tag 1 is handled; a reply with any other arg1 does nothing after the
					// dialog closes.
					switch (msg.arg1) {
						case 1://添加支付宝账号
							type = new TypeToken<Result>() {
							}.getType();
							try {
								result = gson.fromJson(json, type);
							} catch (JsonSyntaxException e) {
								Toast.makeText(ModifyAlipayActivity.this, "数据错误",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// A null parse result, as Gson gives for empty input, falls to the
							// failure toast along with any result other than 1.
							if (result != null && result.getResult()==1){
								Toast.makeText(ModifyAlipayActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								finish();
							}else {
								Toast.makeText(ModifyAlipayActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
				default:
					break;
			}
		}

		;
	};

}
