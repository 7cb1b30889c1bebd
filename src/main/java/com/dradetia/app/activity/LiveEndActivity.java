/*
 * Live-end summary screen. It reads a Live and a LiveStop from the Intent extras under the keys
 * live and live_result, then fills in the title, the duration and three counters. Each part is
 * skipped if its object is missing, and the close button finishes the Activity.
 */
package com.dradetia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.Live;
import com.dradetia.app.model.LiveStop;

/**
 * 直播结束：显示房间名、直播时长、观看人次、收到的彩虹公仔数和新增关注数
 */
public class LiveEndActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_live_end;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Live live = bundle.getParcelable("live");
            LiveStop liveStop = bundle.getParcelable("live_result");
            if (live != null) {
                ((TextView) findViewById(R.id.live_end_tv_title)).setText(live.getLiveTitle());
            }
            if (liveStop != null) {
                ((TextView) findViewById(R.id.live_end_tv_duration)).setText(liveStop.getDuration());
                ((TextView) findViewById(R.id.live_end_tv_watch)).setText("" + liveStop.getCntWatch());
                ((TextView) findViewById(R.id.live_end_tv_rainbow_card)).setText("" + liveStop.getCntRainbowCard());
                ((TextView) findViewById(R.id.live_end_tv_attention_add)).setText("" + liveStop.getCntAttentionAdd());
            }
        }
        findViewById(R.id.live_end_btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_end_btn_close:
                finish();
                break;
        }
    }
}
