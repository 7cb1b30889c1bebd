/*
 * Message detail screen that shows the title, time and content from the Intent extras; the time
 * arrives as a Unix timestamp string in seconds.
 */
package com.dradetia.app.activity.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.utils.TimeUtils;

/**
 * 消息详情：显示调用方传来的标题、时间（秒级时间戳）和内容
 */
public class MessageDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_message_detail);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("消息详情");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ((TextView) findViewById(R.id.message_detail_tv_title)).setText(bundle.getString("title"));
            String addTime = bundle.getString("add_time");
            // An empty or missing add_time leaves the time view as laid out. Otherwise the seconds
            // are multiplied by 1000 for the millisecond formatter, so "1500000000" becomes
            // 1500000000000. A non-numeric string makes parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(addTime)) {
                ((TextView) findViewById(R.id.message_detail_tv_time))
                        .setText(TimeUtils.getFormatTime(Long.parseLong(addTime) * 1000));
            }
            ((TextView) findViewById(R.id.message_detail_tv_content)).setText(bundle.getString("content"));
        }
    }
}
