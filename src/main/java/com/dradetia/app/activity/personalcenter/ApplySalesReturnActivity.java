/*
 * Lets the user pick one of six return reasons for the order passed as order_sn and submits a
 * return request with it. The radio group stores the choice as reason_id "1" to "6", and the
 * confirm button refuses to send until one is chosen. The reply is parsed into a Result: result 1
 * shows success and closes the screen, any other value keeps it open.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
 * 退货原因
 *
 */
public class ApplySalesReturnActivity extends BaseActivity {

	private static final String TAG = ApplySalesReturnActivity.class.getName();

	private TextView tvTitle;
	private ImageView ivBack;

	/**
	 * Order number from the launching intent, empty if no extras were passed; it is sent as is in
	 * the request URL.
	 */
	private String order_sn = "";

	private RadioGroup group;
	/**
	 * Empty means no reason has been picked yet; the confirm button checks this before submitting.
	 */
	private String reason_id = "";

	private TextView tvSure;

	@Override
	public void initWidget() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			order_sn = b.getString("order_sn", "");
		}

		setContentView(R.layout.activity_apply_sales_return);
		initView();
	}

	private void initView() {

		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("退换原因");

		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		group = (RadioGroup) findViewById(R.id.rg_apply_sales_return_reason);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button to its reason number, so the third button sends reason_id
				// 3; a checked id outside these six leaves reason_id unchanged.
				switch (checkedId) {
					case R.id.rb_reason_01:
						reason_id = "1";
						break;
					case R.id.rb_reason_02:
						reason_id = "2";
						break;
					case R.id.rb_reason_03:
						reason_id = "3";
						break;
					case R.id.rb_reason_04:
						reason_id = "4";
						break;
					case R.id.rb_reason_05:
						reason_id = "5";
						break;
					case R.id.rb_reason_06:
						reason_id = "6";
						break;
				}
			}
		});

		tvSure = (TextView) findViewById(R.id.btn_user_sure);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == reason_id || "".equals(reason_id)) {
					Toast.makeText(ApplySalesReturnActivity.this, "请选择退换原因", Toast.LENGTH_SHORT).show();
				} else {
					getSureApplyNetworkData();
				}
			}
		});

	}


	/**
	 * 提交退货申请结果
	 */
	private void getSureApplyNetworkData() {
		// Requests from this screen always send is_back as "1".
		String is_back = "1";
		DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);

		// With reason 3 chosen, the query ends in reason_id=3&is_back=1.
		String url = Contant.IP + Contant.FLOW_SUFFIX
				+ "act=order_back&"
				+ "order_sn=" + order_sn
				+ "&reason_id=" + reason_id
				+ "&is_back=" + is_back;

		LogUtil.i(TAG, "url=" + url);

		StringRequest r = netWork.VolleyGetStringRequset(url, handler,
				1);
		// Volley retry policy of a 15 s first timeout and two retries, each timeout grown by
		// factor 2.0.
		r.setRetryPolicy(new DefaultRetryPolicy(
				15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}

	/**
	 * 解析数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, so it also disappears on parse error or
			// network failure.
			DialogUtils.getInstance().closeDialogProgress();

			switch (msg.what) {
				case 1:
					String jsonStr = (String) msg.obj;
					LogUtil.i("datanetwork", "====>" + jsonStr);

					switch (msg.arg1) {
						case 1:
							Type type = new TypeToken<Result>() {
							}.getType();
							Result res;
							try {
								res = gson.fromJson(jsonStr, type);
							} catch (JsonSyntaxException e) {
								Toast.makeText(ApplySalesReturnActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
								return;
							}
							// Result 1 returns to the previous screen; other values keep the
							// selection so the user can submit again.
							if (res.getResult() == 1) {
								Toast.makeText(ApplySalesReturnActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(ApplySalesReturnActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							}
							break;
					}
					break;
				case -1:
					Toast.makeText(ApplySalesReturnActivity.this.getApplicationContext(), "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
					break;
			}
		}

		;
	};
}
