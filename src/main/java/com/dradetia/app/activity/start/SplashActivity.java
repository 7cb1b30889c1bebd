/*
 * Shows the first full-screen splash image for 3 seconds, then finishes and opens Splash2Activity
 * if the first-enter flag is set, or GuideActivity if not. While starting it sets the push alias
 * from the saved uid when one exists, and onPause and onResume are passed on to JPushInterface.
 */
package com.dradetia.app.activity.start;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.utils.Contant;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

    /**
     * Fires 3000 ms after initWidget; the flag is set by Splash3Activity's switch2Main, so the
     * guide is shown until that screen has completed once.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            if (myPreferences.getFirstEnter()) {
                startActivity(new Intent(SplashActivity.this, Splash2Activity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            }
        }
    };

    /**
     * Handles no messages; any network reply posted here is dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };
    @Override
    public void initWidget() {
        // The full-screen flag is set before the layout is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.acitvity_splash);

        // 三秒后跳转
        mHandler.sendEmptyMessageDelayed(0, 3000);

        // 极光推送
        String push_alias = myPreferences.getUid();
        // The alias is registered only for a non-empty uid, with a null callback; otherwise only a
        // log line is written.
        if (!TextUtils.isEmpty(push_alias)) {
            Log.i("MyApplication", push_alias);
            JPushInterface.setAlias(getApplicationContext(), push_alias, null);
        } else {
            Log.i("MyApplication", "别名为空" + push_alias);
        }
    }

    private void getListNetworkData() {
        String url = "" + Contant.IP;
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
