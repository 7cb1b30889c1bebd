/*
 * Shows the set-password screen: initWidget inflates the layout, and initView sets the title and
 * makes the back arrow visible, whose click finishes the activity. The lifecycle overrides only
 * forward to the superclass.
 */
package com.dradetia.app.activity.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;

public class SetNewPasswdActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initWidget() {
        // The layout must be set before initView, or its findViewById calls find no views and
        // return null.
        setContentView(R.layout.layout_set_new_passwd);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("设置密码");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
