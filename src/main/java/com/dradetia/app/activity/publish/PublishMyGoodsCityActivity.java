/*
 * Shows the city text for one published goods item, looked up by the "goods_id" extra. initWidget
 * reads the id and sets the layout, then initView wires the title and back button and starts a GET
 * request with act=show_city. The request is queued on the netWork helper's Volley queue. Replies
 * come back as Messages on handler, where what is 1 with the body in obj and the request code in
 * arg1, or -1 on failure. A reply parsed by Gson with result code 1 and a non-null city reaches
 * initData, which writes it into the scrollable TextView.
 */
package com.dradetia.app.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.GoodsCityResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PublishMyGoodsCityActivity extends BaseActivity {

	private static final String TAG = PublishMyGoodsCityActivity.class
			.getName();

	private String goodsId = "";

	private TextView tvTitle;
	private ImageView ivBack;

	private TextView tvMyGoodsCity;

	@Override
	public void initWidget() {

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A bundle without "goods_id" yields the literal "goodsId"; with no bundle at all
			// goodsId stays "".
			goodsId = bundle.getString("goods_id", "goodsId");
		}
		setContentView(R.layout.activity_publish_my_goods_city);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("我的发布");
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvMyGoodsCity=(TextView)findViewById(R.id.tv_my_goods_city);

		// The movement method lets long city text scroll inside the TextView.
		tvMyGoodsCity.setMovementMethod(new ScrollingMovementMethod());


		// The request starts only after tvMyGoodsCity is bound, because the reply path writes into
		// it.
		getGoodsDetailNetworkData();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Passed to VolleyGetStringRequset and read back from msg.arg1, so the handler can match the
	 * reply to this request.
	 */
	private final int REQUEST_NETWORK_GOOD_CITY_CODE = 0;

	private void getGoodsDetailNetworkData() {
		String url = Contant.IP + Contant.GOODS_SUFFIX
				+ "act=show_city&goods_id=" + goodsId;
		LogUtil.i("TAG", "" + url);
		StringRequest mStringRequestGet = netWork.VolleyGetStringRequset(url,
				handler, REQUEST_NETWORK_GOOD_CITY_CODE);
		// 15000 ms initial timeout and 2 retries with backoff 2.0, so Volley's timeout grows 15000
		// → 45000 → 135000 ms across the attempts.
		mStringRequestGet.setRetryPolicy(new DefaultRetryPolicy(15000,
				2, 2.0f));
		netWork.getRequestQueue().add(mStringRequestGet);

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage can touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// request succeeded
			case 1: {
				String data = (String) msg.obj;
				LogUtil.i("datanetwork", "====>" + data);
				int xCode = msg.arg1;
				Gson gson = new Gson();
				switch (xCode) {
				case REQUEST_NETWORK_GOOD_CITY_CODE: {
					Type type = new TypeToken<GoodsCityResult>() {
					}.getType();

					GoodsCityResult result = null;
					try {
						// Malformed JSON shows the data-error toast, and the break leaves the
						// inner switch without touching the view.
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						showToast("数据错误");
						break;
					}

					if (result == null) {
						break;
					}

					// Only result code 1 with a non-null city updates the view; any other reply is
					// dropped without a message.
					if (!(result.getResult() == 1)
							|| result.getCity() == null
							) {
						break;
					}

					initData(result.getCity());
					break;
				}
				}
				break;
			}
			// request failed
			case -1: {

				showToast("请求失败,请检查网络");
				break;
			}
			default:
				break;
			}
		}
	};

	private void initData(String city) {
		tvMyGoodsCity.setText(city);
	}

}
