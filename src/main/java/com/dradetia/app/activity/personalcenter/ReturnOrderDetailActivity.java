/*
 * Refund detail screen that picks a status and hint text from the return_tag extra. 1 or 3 shows
 * success and 2 shows failure; every other value, including a missing extra, shows in progress.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;

/**
 * 退款详情：按调用方传来的return_tag显示退款结果。
 * 买家列表成功传3、卖家列表成功传1，失败都传2；退款中买家列表不传（为0）。
 */
public class ReturnOrderDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_return_order_detail);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("退款详情");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts at 0, so missing extras behave like the buyer list's in-progress case.
        int returnTag = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            returnTag = bundle.getInt("return_tag", 0);
        }
        TextView tvStatus = (TextView) findViewById(R.id.return_order_detail_tv_status);
        TextView tvHint = (TextView) findViewById(R.id.return_order_detail_tv_hint);
        // An unlisted value such as 4 also falls through to the final else branch.
        if (returnTag == 1 || returnTag == 3) {
            tvStatus.setText("退款成功");
            tvHint.setText("退货退款已完成");
        } else if (returnTag == 2) {
            tvStatus.setText("退款失败");
            tvHint.setText("退货申请未通过");
        } else {
            tvStatus.setText("退款中");
            tvHint.setText("退货申请正在处理，请耐心等待");
        }
    }
}
