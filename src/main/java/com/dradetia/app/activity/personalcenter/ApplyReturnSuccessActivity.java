/*
 * Shows a confirmation that a return request was submitted, titled with the apply-return heading,
 * with a back arrow that closes the screen.
 */
package com.dradetia.app.activity.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;

/**
 * 退货申请提交成功
 *
 */
public class ApplyReturnSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_apply_return_success);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("申请退货");

        ivBack = (ImageView) findViewById(R.id.back_view);
        // The back arrow only finishes this screen; no result is passed back to the caller.
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void onClick(View view) {

    }
}
