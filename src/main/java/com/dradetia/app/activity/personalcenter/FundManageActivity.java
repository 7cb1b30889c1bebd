/*
 * Funds-management menu screen: a titled header with a back arrow and three rows, each opening
 * another activity. initView registers this activity as the click listener for all three rows, and
 * onClick picks the target activity by view id; any other id does nothing.
 */
package com.dradetia.app.activity.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.LiveProfitActivity;
import com.dradetia.app.base.BaseActivity;

/**
 * 资金管理
 * <p>对应layout：activity_fund_manage.xml</p>
 */
public class FundManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private ImageView ivBack;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_fund_manage);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("资金管理");

		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An id added here also needs a case in onClick, otherwise clicks on it fall through to
		// default and do nothing.
		int[] ids = new int[] { R.id.fund_manage_ll_shoukuanzhanghu,
				R.id.fund_manage_ll_wodeyue,
				R.id.fund_manage_ll_live_profit};
		int len = ids.length;
		for (int i = 0; i < len; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fund_manage_ll_shoukuanzhanghu:
			startActivity(new Intent(this, MyMoneyAccountActivity.class));
			break;
		case R.id.fund_manage_ll_wodeyue:
			startActivity(new Intent(this, MyAllMoneyActivity.class));
			break;
		case R.id.fund_manage_ll_live_profit:
			startActivity(new Intent(this, LiveProfitActivity.class));
			break;
		default:
			break;
		}
	}
}
