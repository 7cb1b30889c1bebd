/*
 * Hosts the app's five-tab main screen and swaps the tab fragments in one content area as
 * bottom-bar tabs are tapped. initWidget binds the bar views, then sets the fragment manager, then
 * opens the home tab. Every tab switch goes from setCurrentFragment to showFragment, which hides
 * all created fragments and shows the chosen one. On start it also asks for storage, phone-state
 * and location permissions and makes the app folders when all are granted. It also sends a
 * version-check request whose reply comes back through the handler and may open the update dialog,
 * which can start UpdateService.
 */
package com.dradetia.app.activity.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.base.BaseFragmentActivity;
import com.dradetia.app.dialogs.VersionUpdateDialog;
import com.dradetia.app.fragment.HomeFragment;
import com.dradetia.app.fragment.LiveFragment;
import com.dradetia.app.fragment.MessageFragment;
import com.dradetia.app.fragment.PcenterFragment;
import com.dradetia.app.fragment.PublishFragment;
import com.dradetia.app.model.CheckUpdateResult;
import com.dradetia.app.service.UpdateService;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.VersionUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.lang.reflect.Type;

import rx.functions.Action1;

/**
 * 主界面
 */
public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Assigned in initWidget; showFragment begins every transaction on it, so it must be set
     * before the first tab switch.
     */
    private FragmentManager manager;
    /**
     * Each fragment field stays null until its tab is first shown; after that the same instance is
     * only hidden and shown, so its state survives tab switches.
     */
    private HomeFragment homeFragment;//首页
    private PublishFragment publishFragment;//发布
    private LiveFragment liveFragment;//直播
    private MessageFragment messageFragment;//消息
    private PcenterFragment pCenterFragment;//个人中心

    private LinearLayout bottom_nav;//底部导航栏
    private RelativeLayout home_wrapper;
    private RelativeLayout publish_wrapper;
    private RelativeLayout live_wrapper;
    private RelativeLayout message_wrapper;
    private RelativeLayout pcenter_wrapper;

    private ImageView home_image;
    private ImageView publish_image;
    private ImageView live_image;
    private ImageView message_image;
    private ImageView pcenter_image;
    private TextView home_tv;
    private TextView publish_tv;
    private TextView live_tv;
    private TextView message_tv;
    private TextView pcenter_tv;

    /**
     * True only during the 2000 ms window after a first back press; a second press inside that
     * window exits.
     */
    private boolean isExit;//是否退出应用的标记

    View.OnClickListener viewClick;//底部导航点击

    public MainActivity() {
        // The five wrapper ids all go to setCurrentFragment; a click from any other view id
        // matches no case and does nothing.
        viewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.home_wrapper: // 首页
                    case R.id.publish_wrapper: // 发布
                    case R.id.message_wrapper: //消息
                    case R.id.live_wrapper: //直播
                    case R.id.pcenter_wrapper: //个人中心
                        setCurrentFragment(v.getId());
                        break;
                }
            }
        };
    }

    /**
     * 点击切换不同的fragment
     */
    private int curSelectTab = 0;
    /**
     * curSelectTab holds the view id of the current tab and is 0 before the first switch;
     * lastSelectTab takes the previous id, with 0 mapped to R.id.home_wrapper, so after
     * initWidget's first call both hold R.id.home_wrapper.
     */
    private int lastSelectTab = 0;
    /**
     * Sets the _s icon and tab_selected color on the chosen tab and the _u icon and tab_normal
     * color on the rest. It then shows the fragment by index: 0 home, 1 publish, 2 message, 3
     * personal center, 4 live. Ids without a branch here change nothing.
     */
    private void setCurrentFragment(int id) {
        if (id == R.id.home_wrapper) {
            // Each branch opens with the same bookkeeping: going from home to personal center
            // leaves lastSelectTab = R.id.home_wrapper and curSelectTab = R.id.pcenter_wrapper.
            if(curSelectTab == 0){
                lastSelectTab = R.id.home_wrapper;
            }else{
                lastSelectTab = curSelectTab;
            }
            curSelectTab = R.id.home_wrapper;
            // All five icons and all five label colors are reset in every branch, so the bar's
            // look never depends on which tab was selected before.
            home_image.setImageResource(R.mipmap.home_s);
            publish_image.setImageResource(R.mipmap.publish_u);
            live_image.setImageResource(R.mipmap.live_u);
            message_image.setImageResource(R.mipmap.message_u);
            pcenter_image.setImageResource(R.mipmap.pcenter_u);
            home_tv.setTextColor(getResources().getColor(R.color.tab_selected));
            publish_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            live_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            message_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            pcenter_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            showFragment(0);
        } else if (id == R.id.publish_wrapper) {
            if(curSelectTab == 0){
                lastSelectTab = R.id.home_wrapper;
            }else{
                lastSelectTab = curSelectTab;
            }
            curSelectTab = R.id.publish_wrapper;
            home_image.setImageResource(R.mipmap.home_u);
            publish_image.setImageResource(R.mipmap.publish_s);
            live_image.setImageResource(R.mipmap.live_u);
            message_image.setImageResource(R.mipmap.message_u);
            pcenter_image.setImageResource(R.mipmap.pcenter_u);
            home_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            publish_tv.setTextColor(getResources().getColor(R.color.tab_selected));
            live_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            message_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            pcenter_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            showFragment(1);
        } else if (id == R.id.message_wrapper) {
            if(curSelectTab == 0){
                lastSelectTab = R.id.home_wrapper;
            }else{
                lastSelectTab = curSelectTab;
            }
            curSelectTab = R.id.live_wrapper;
            home_image.setImageResource(R.mipmap.home_u);
            publish_image.setImageResource(R.mipmap.publish_u);
            live_image.setImageResource(R.mipmap.live_u);
            message_image.setImageResource(R.mipmap.message_s);
            pcenter_image.setImageResource(R.mipmap.pcenter_u);
            home_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            publish_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            live_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            message_tv.setTextColor(getResources().getColor(R.color.tab_selected));
            pcenter_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            showFragment(2);
        } else if (id == R.id.pcenter_wrapper) {
            if(curSelectTab == 0){
                lastSelectTab = R.id.home_wrapper;
            }else{
                lastSelectTab = curSelectTab;
            }
            curSelectTab = R.id.pcenter_wrapper;
            home_image.setImageResource(R.mipmap.home_u);
            publish_image.setImageResource(R.mipmap.publish_u);
            live_image.setImageResource(R.mipmap.live_u);
            message_image.setImageResource(R.mipmap.message_u);
            pcenter_image.setImageResource(R.mipmap.pcenter_s);
            home_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            publish_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            live_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            message_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            pcenter_tv.setTextColor(getResources().getColor(R.color.tab_selected));
            showFragment(3);
        } else if (id == R.id.live_wrapper) {
            if(curSelectTab == 0){
                lastSelectTab = R.id.home_wrapper;
            }else{
                lastSelectTab = curSelectTab;
            }
            curSelectTab = R.id.live_wrapper;
            home_image.setImageResource(R.mipmap.home_u);
            publish_image.setImageResource(R.mipmap.publish_u);
            live_image.setImageResource(R.mipmap.live_s);
            message_image.setImageResource(R.mipmap.message_u);
            pcenter_image.setImageResource(R.mipmap.pcenter_u);
            home_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            publish_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            live_tv.setTextColor(getResources().getColor(R.color.tab_selected));
            message_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            pcenter_tv.setTextColor(getResources().getColor(R.color.tab_normal));
            showFragment(4);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent's contents are not read; any new intent sends the bar and the content area
        // back to the home tab.
        LogUtil.i("MainActivity", "onNewIntent");
        setCurrentFragment(R.id.home_wrapper); //回到首页
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示对应的fragment
     *
     * @param index
     */
    private void showFragment(int index) {
        //开始fragment事务
        FragmentTransaction transaction = manager.beginTransaction();
        //隐藏所有的fragment
        hindFragment(transaction);
        // hindFragment has already queued a hide for every created fragment in this transaction,
        // so only the one shown here stays visible; an index outside 0 to 4 matches no case and
        // commits with every fragment hidden.
        switch (index) {
            case 0:
                // Created and added to main_content only on its first show; later calls reuse the
                // instance, so add never runs twice for the same fragment.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                }
                //显示当前被点击的fragment
                transaction.show(homeFragment);
                break;
            case 1:
                if (publishFragment == null) {
                    publishFragment = new PublishFragment();
                    transaction.add(R.id.main_content, publishFragment);
                }
                transaction.show(publishFragment);
                break;
            case 2:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.main_content, messageFragment);
                }
                transaction.show(messageFragment);
                break;

            case 3:
                if (pCenterFragment == null) {
                    pCenterFragment = new PcenterFragment();
                    transaction.add(R.id.main_content, pCenterFragment);
                }
                transaction.show(pCenterFragment);
                break;
            case 4:
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                    transaction.add(R.id.main_content, liveFragment);
                }
                transaction.show(liveFragment);
                break;
        }

        //提交事务
        transaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hindFragment(FragmentTransaction transaction) {
        // A fragment that was never shown is still null and not in the manager yet, so it is
        // skipped rather than hidden.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (publishFragment != null) {
            transaction.hide(publishFragment);
        }
        if (liveFragment != null) {
            transaction.hide(liveFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (pCenterFragment != null) {
            transaction.hide(pCenterFragment);
        }
    }

    @Override
    public void initWidget() {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_main);
        // The permission request and the update check both finish asynchronously, so they can
        // start before the bar views are bound.
        getPermission();

        checkUpdate();

        bottom_nav = (LinearLayout) findViewById(R.id.bottom_nav);
        home_wrapper = (RelativeLayout) findViewById(R.id.home_wrapper);
        publish_wrapper = (RelativeLayout) findViewById(R.id.publish_wrapper);
        live_wrapper = (RelativeLayout) findViewById(R.id.live_wrapper);
        message_wrapper = (RelativeLayout) findViewById(R.id.message_wrapper);
        pcenter_wrapper = (RelativeLayout) findViewById(R.id.pcenter_wrapper);
        home_image = (ImageView) findViewById(R.id.home_image);
        publish_image = (ImageView) findViewById(R.id.publish_image);
        live_image = (ImageView) findViewById(R.id.live_image);
        message_image = (ImageView) findViewById(R.id.message_image);
        pcenter_image = (ImageView) findViewById(R.id.pcenter_image);
        home_tv = (TextView) findViewById(R.id.home_tv);
        publish_tv = (TextView) findViewById(R.id.publish_tv);
        live_tv = (TextView) findViewById(R.id.live_tv);
        message_tv = (TextView) findViewById(R.id.message_tv);
        pcenter_tv = (TextView) findViewById(R.id.pcenter_tv);

        // All five wrappers share one listener, which tells them apart by view id.
        home_wrapper.setOnClickListener(viewClick);
        publish_wrapper.setOnClickListener(viewClick);
        live_wrapper.setOnClickListener(viewClick);
        message_wrapper.setOnClickListener(viewClick);
        pcenter_wrapper.setOnClickListener(viewClick);

        // Set before setCurrentFragment, because showFragment opens its transaction on it; the
        // call then creates HomeFragment and shows it.
        manager = getSupportFragmentManager();
        setCurrentFragment(R.id.home_wrapper);
    }

    /* 重写返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 lets only the first event of a held back key into this branch;
        // repeats fall through to the final return and are consumed there.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // First press: set the flag, show a toast, and post a reset after 2000 ms on a Handler
            // of the UI thread. A press at 0 s and another at 1.5 s exits; a second press at 2.5 s
            // only shows the toast again.
            if (!isExit) { //两次点击
                isExit = true;
                showToast("再点击一次退出");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
                return false;
            } else if (isExit) { //两次点击退出
                isExit = false;
                appManager.AppExit(this);
                return true;
            }
        }

        // Back repeats are consumed here; every other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 从服务器检查版本更新
     */
    private void checkUpdate() {
        // No separator is added here, so any character needed before act= has to come from the two
        // constants.
        String url = Contant.IP + Contant.CHECK_UPDATE_SUFFIX +"act=version_update";
        LogUtil.i(TAG, ""+url);
        // The reply is posted to handler, tagged with REQUEST_NETWORK_CHECK_UPDATE, which is the
        // only tag for which handleMessage can show the update dialog.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_CHECK_UPDATE);
        // The timeout starts at 15 s with up to 2 retries; Volley's DefaultRetryPolicy adds the
        // current timeout times 2.0 on each retry, giving 15 s, 45 s, then 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * If the package lookup throws NameNotFoundException, the version code falls back to 1, so any
     * server version above 1 then counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = VersionUtil.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 1;
        }

        return versionCode;
    }

    private void getListNetworkData() {
        String url = "" + Contant.IP;
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                2,
                2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * handleMessage checks msg.what against 1 and compares msg.arg1 with this value before
     * offering an update.
     */
    private final int REQUEST_NETWORK_CHECK_UPDATE = 1;
    /**
     * Created during field initialization, so it is tied to the main looper and handleMessage may
     * show toasts and dialogs directly.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            final int how = msg.arg1;
            // Only messages with what == 1 are parsed; every other message is dropped.
            if (what == 1) {
                String jsonStr = (String) msg.obj;
                LogUtil.i("datanetwork", "====>" + jsonStr);
                Gson gson = new Gson();
                Type type = new TypeToken<CheckUpdateResult>() {
                }.getType();

                CheckUpdateResult res;
                try {
                    // Malformed JSON makes the method return with no toast; Gson returns null for
                    // empty input, which reaches the "数据错误" toast below instead.
                    res = gson.fromJson(jsonStr, type);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (res == null) {
                    showToast("数据错误");
                } else { // 成功
                    // Only status 0 goes on to the version compare; any other status is ignored
                    // without feedback.
                    if (res.getStatus() == 0) {
                        // With server versionCode 12 and installed 11, the dialog opens; with 11
                        // against 11, nothing happens.
                        if (how == REQUEST_NETWORK_CHECK_UPDATE && res.getData().getVersionCode() > getVersionCode(MainActivity.this)) {// 服务器版本更高
                            showNewVersionUpdateDialog(res.getData().getDownloadUrl());
                        }
                    }
                }
            }
        }
    };

    /* 显示 -- 最新版本更新对话框 */
    private void showNewVersionUpdateDialog(final String apkUrl) {
        // The download service starts only when the dialog calls onVersionUpdate; apkUrl is final
        // so that callback can capture it.
        VersionUpdateDialog dialog = new VersionUpdateDialog(this);
        dialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
            @Override
            public void onVersionUpdate() {
                // 开启下载服务
                startDownloadService(apkUrl);
            }
        });
        dialog.show();
    }

    /* 开启下载服务 */
    private void startDownloadService(String apkUrl) {
        // The download URL is carried to UpdateService as the extra "apk_download_url";
        // startService returns at once and does not wait for the download.
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("apk_download_url", apkUrl);
        startService(intent);
    }

    /**
     * Called from initWidget on every start, before any bar view is bound.
     */
    public void getPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){ // 所有权限都已授予时为true
                            // The folders are made only when every requested permission is
                            // granted, so a denial leaves them missing; exists() skips folders
                            // already there, and mkdirs also creates missing parent folders.
                            File pf = new File(F.imagesFolder);
                            if(!pf.exists()){
                                pf.mkdirs();
                            }

                            File df = new File(F.downloadFolder);
                            if(!df.exists()){
                                df.mkdirs();
                            }

                            File wf = new File(F.webappFolder);
                            if(!wf.exists()){
                                wf.mkdirs();
                            }
                        }
                    }
                });
    }

}
