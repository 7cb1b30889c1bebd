/*
 * About screen: initWidget sets the layout, and initView wires the back arrow to finish and fills
 * the version line from this package's versionName.
 */
package com.dradetia.app.activity.personalcenter;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.utils.LogUtil;

/**
 * 关于我们：应用名称、简介和当前版本
 */
public class AboutUsActivity extends BaseActivity {
    private static final String TAG = AboutUsActivity.class.getName();

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("关于我们");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.about_us_tv_version);
        try {
            // The lookup is for this app's own package name, so NameNotFoundException is not
            // expected. If it does occur, only a log line is written and the version view keeps
            // its layout text.
            tvVersion.setText("版本号 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "version not found");
        }
    }
}
