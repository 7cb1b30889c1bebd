/*
 * Shows a full-screen advert pager with a "skip" countdown, then opens MainActivity. initView
 * builds one page per image resource, attaches GuideAdapter and indicator dots, and schedules a
 * once-per-second Timer. Each tick is moved to the UI thread to update the countdown; when it
 * passes zero, or when the countdown text is tapped, switch2Main sets the first-enter flag, starts
 * MainActivity and finishes. It also sets the push alias from the saved uid, passes onPause and
 * onResume on to JPushInterface, and cancels the timer in onDestroy.
 */
package com.dradetia.app.activity.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dradetia.app.R;
import com.dradetia.app.adapter.GuideAdapter;
import com.dradetia.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 *
 */
public class Splash3Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /**
     * ViewPager
     */
    private ViewPager viewPager;

    /**
     * 用一个数组来存放要滑动的view
     */
    private List<View> views = new ArrayList<View>();

    /**
     * 布局加载器
     */
    private LayoutInflater inflater;

    /**
     * 下方指示点
     */
    private ImageView[] dots;

    /**
     * 记录当前选中位置
     */
    private int currentIndex;

    private GuideAdapter adapter;

    private TextView tvTime;

    @Override
    public void initWidget()
    {
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.acitvity_splash3);
        initView();
        setListener();
    }

    private void initView()
    {
        // 极光推送
        String push_alias = myPreferences.getUid();
        if (!TextUtils.isEmpty(push_alias)) {
            Log.i("MyApplication", push_alias);
            JPushInterface.setAlias(getApplicationContext(), push_alias, null);
        } else {
            Log.i("MyApplication", "别名为空" + push_alias);
        }

        // 初始化引导页视图列表
        inflater = LayoutInflater.from(this);
        // One image means one page, so initDots hides the dots and shows the countdown text
        // instead.
        int array[] = new int[1];
        array[0] = R.mipmap.advert1;
        for (int i : array)
        {
            View view = inflater.inflate(R.layout.guide_layout_1, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_splash);
            imageView.setImageResource(i);
            views.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.splash_view_pager);
        tvTime = (TextView) findViewById(R.id.tv_time);

        adapter = new GuideAdapter(views, this);
        viewPager.setAdapter(adapter);
        initDots();
        // 10秒倒计时 设置跳过
        timeSec = 10;
        // The first tick comes after 1000 ms, then one every 1000 ms until cancelled.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 倒计时跳过
     */
    private int timeSec;

    /**
     * TimerTask runs on the Timer's own thread; runOnUiThread moves each step to the UI thread, so
     * timeSec and the views are only touched there.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 10, ticks show 9s down to 0s; the eleventh tick takes timeSec
                    // to -1, hides the text and navigates, about 11 seconds after scheduling.
                    timeSec--;
                    tvTime.setText("跳过 "+timeSec+"s");
                    if(timeSec < 0) {
                        timer.cancel();
                        tvTime.setVisibility(View.GONE);

                        switch2Main();
                    }
                }
            });
        }
    };

    /**
     * 初始化底部指示器
     */
    private void initDots()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.splash_dots);

        // One dot per page; all start disabled, then dot 0 is enabled, since enabled marks the
        // selected page.
        dots = new ImageView[views.size()];
        // 循环取得小点图片
        for (int i = 0; i < views.size(); i++)
        {
            View container = inflater.inflate(R.layout.guide_dot, null);
            ll.addView(container);
            dots[i] = (ImageView) container.findViewById(R.id.dot);
            dots[i].setEnabled(false);// 都设为未选中状态
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(true);// 设置为选中状态

        // With a single page the dots carry no information, so the countdown takes their place.
        if (views.size() == 1) {
            ll.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前的引导页
     */
    private void setCurrentDot(int position)
    {
        // An out-of-range or unchanged position is ignored; from currentIndex 0, position 1
        // enables dot 1, disables dot 0, and stores 1.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position)
        {
            return;
        }

        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);

        currentIndex = position;
    }

    /**
     * 设置自动播放下一页
     */
    private void autoPlayView()
    {
        // On a background thread it sleeps 3 s per step and asks the UI thread to move one page
        // forward until the last page is current, then calls switch2Main from this thread; any
        // exception ends the loop without navigating.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    while (viewPager.getCurrentItem() != views.size() - 1)
                    {
                        Thread.sleep(3000);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                viewPager.setCurrentItem(viewPager
                                        .getCurrentItem() + 1);
                            }
                        });
                    }
                    switch2Main();
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    private void setListener()
    {
        // 设置监听
        viewPager.setOnPageChangeListener(this);
        tvTime.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // 设置底部小点选中状态
        setCurrentDot(position);

        // 如果是最后一页才能看到时间
        if (position == views.size() - 1) {
            // The countdown text is visible only on the last page.
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The timer is cancelled first so no more ticks are scheduled once the user skips.
            case R.id.tv_time :
                // 跳过操作
                timer.cancel();
                switch2Main();
                break;
        }
    }

    /**
     * 跳转到主界面
     */
    private void switch2Main()
    {
        // Once set, SplashActivity sends later launches to Splash2Activity instead of
        // GuideActivity.
        if (!myPreferences.getFirstEnter())
        {
            myPreferences.setFirstEnter(true);
        }

        // 跳转
        startActivity(new Intent(Splash3Activity.this, MainActivity.class));
        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the screen is destroyed before it ends; cancel() may run again
        // here after a skip or timeout without harm.
        timer.cancel();
    }
}
