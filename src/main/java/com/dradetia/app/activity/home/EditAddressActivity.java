/*
 * Screen for editing a shipping address. setData fills six fields from a JSON AddrItem passed as
 * the "address_item" extra and keeps its address_id. A tap on Save runs saveAddress, which
 * validates the trimmed fields and URL-encodes them. getEditAddressNetworkData then sends them as
 * a GET query through netWork's Volley request. The reply arrives in handler, which closes the
 * progress dialog, parses an EditAddressResult and finishes the screen when the result is 1.
 */
package com.dradetia.app.activity.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.AddrItem;
import com.dradetia.app.model.EditAddressResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle;
	private ImageView ivBack;
	private TextView rightText;

	private EditText etProvince, etCity, etDistrict, etAddress, etConsignee, etMobile;
	/**
	 * Stays empty unless setData finds an item; it is sent as the address_id parameter.
	 */
	private String address_id = "";// 地址id

	/**
	 * Passed as the request tag and read back from msg.arg1, so the handler can tell which request
	 * a reply belongs to.
	 */
	private final int REQUEST_NETWORK_EDIT_ADDRESS_CODE = 1;

	@Override
	public void initWidget() {
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.layout_edit_address);
		initView();
		setListener();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("编辑收货地址");

		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);

		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("保存");
		rightText.setTextColor(getResources().getColor(R.color.oriange));

		etProvince = (EditText) findViewById(R.id.et_001);
		etCity = (EditText) findViewById(R.id.et_002);
		etDistrict = (EditText) findViewById(R.id.et_003);
		etAddress = (EditText) findViewById(R.id.et_004);
		etConsignee = (EditText) findViewById(R.id.et_005);
		etMobile = (EditText) findViewById(R.id.et_006);

		// Runs after the lookups because it writes into the edit texts.
		setData();
	}

	private void setData() {
		String address_item = getIntent().getStringExtra("address_item");
		// A missing or empty extra leaves every field blank and address_id as "".
		if (address_item != null && !address_item.isEmpty()) {
			Gson gson = new Gson();
			AddrItem addrItem = gson.fromJson(address_item, AddrItem.class);
			etProvince.setText(addrItem.getProvince());
			etCity.setText(addrItem.getCity());
			etDistrict.setText(addrItem.getDistrict());
			etAddress.setText(addrItem.getAddress());
			etConsignee.setText(addrItem.getConsignee());
			etMobile.setText(addrItem.getMobile());
			address_id = addrItem.getAddress_id();
		}
	}

	private void setListener() {
		ivBack.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.right_text:
			saveAddress();
			break;
		}
	}

	private void saveAddress() {
		String country = "中国";
		String province = etProvince.getText().toString().trim();
		String city = etCity.getText().toString().trim();
		String district = etDistrict.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String consignee = etConsignee.getText().toString().trim();
		String mobile = etMobile.getText().toString().trim();

		// Checks run in field order, and the first empty field shows its own toast and stops the
		// save. Text is trimmed first, so a field of only spaces counts as empty.
		if (TextUtils.isEmpty(province)) {
			showToast("请输入省份");
		} else if (TextUtils.isEmpty(city)) {
			showToast("请输入所在城市");
		} else if (TextUtils.isEmpty(district)) {
			showToast("请输入所在地区");
		} else if (TextUtils.isEmpty(address)) {
			showToast("请输入收件人详细地址");
		} else if (TextUtils.isEmpty(consignee)) {
			showToast("请输入收件人姓名");
		} else if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
		} else if (mobile.length() != 11) {
			showToast("请输入正确的手机号");
		} else {
			// The values are joined straight into the URL, so Chinese text, spaces or '&' must be
			// percent-encoded or they would break the query.
			try {
				country = URLEncoder.encode(country, "UTF-8");
				province = URLEncoder.encode(province, "UTF-8");
				city = URLEncoder.encode(city, "UTF-8");
				district = URLEncoder.encode(district, "UTF-8");
				address = URLEncoder.encode(address, "UTF-8");
				consignee = URLEncoder.encode(consignee, "UTF-8");
				mobile = URLEncoder.encode(mobile, "UTF-8");
			} catch (Exception e) {
			}
			// flag 1 shows the progress dialog while the request runs.
			getEditAddressNetworkData(address_id, country, province, city, district, address, consignee, mobile, 1, REQUEST_NETWORK_EDIT_ADDRESS_CODE);
		}
	}

	private void getEditAddressNetworkData(String address_id, String country, String province,
			String city, String district, String address, String consignee,
			String mobile, int flag, int tag) {
		if (flag == 1) {
			DialogUtils.getInstance().showDialogProgress(EditAddressActivity.this, "加载数据...", true);
		}
		// The values go in as they are, and address_id is appended as read from the item.
		String url = Contant.IP
				+ Contant.USER_SUFFIX
				+ "act=address_edit&user_id="
				+ myPreferences.getUid()
				+ "&country="
				+ country
				+ "&province="
				+ province
				+ "&city="
				+ city
				+ "&district="
				+ district
				+ "&address="
				+ address
				+ "&consignee="
				+ consignee
				+ "&mobile="
				+ mobile
				+ "&address_id="
				+ address_id;
		LogUtil.i("TAG", "url=" + url);
		StringRequest request = netWork
				.VolleyGetStringRequset(url, handler, tag);
		// Volley grows the timeout by timeout times the multiplier on each retry, so the three
		// attempts wait 15 s, 45 s and 135 s.
		request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
				2,
				2.0F));
		netWork.getRequestQueue().add(request);
	}

	/**
	 * Built while the activity is constructed on the main thread, so replies are handled on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog first, even when no dialog was shown.
			DialogUtils.getInstance().closeDialogProgress();
			// what 1 carries the response body in obj; -1 marks a failed request.
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + result);
				int tag = msg.arg1;
				Gson gson = new Gson();
				switch (tag) {
				case REQUEST_NETWORK_EDIT_ADDRESS_CODE:
					Type type = new TypeToken<EditAddressResult>() {}.getType();
					EditAddressResult resultBean = null;
					// Malformed JSON returns with no toast; the dialog is already closed.
					try {
						resultBean = gson.fromJson(result, type);
					} catch (JsonSyntaxException e) {
						return;
					}
					// Gson returns null for an empty body, which lands here.
					if (resultBean == null) {
						showToast("数据错误");
					} else {
						// Only result 1 closes the screen; otherwise the entered data stays for
						// another try.
						if (resultBean.getResult() == 1) {
							showToast("添加成功");
							finish();
						} else {
							showToast("添加失败");
						}
					}
					break;
				default:
					break;
				}
				break;
	        case -1:
	        	showToast("请求失败,请检查网络");
				break;
			}
		};
	};
}
