/*
 * Base activity that, during onCreate, caches resources and the network, preferences and app
 * manager singletons for subclasses. It then removes the title bar, locks portrait orientation,
 * registers itself with AppManager and calls initWidget, where subclasses build their views once
 * those fields are set. Heap class and display size are only logged, and showToast takes either a
 * resource id or text.
 */
package com.dradetia.app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.MToast;
import com.dradetia.app.utils.MyPreferences;

/**
 * Activity基类。设置无标题栏和竖屏，添加到AppManager的activity栈中。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	private static final String TAG = BaseFragmentActivity.class.getName();

	protected AppManager appManager;
	protected NetWork netWork;
	protected MyPreferences myPreferences;
	protected Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		appManager = AppManager.getInstance();
		netWork = NetWork.getInstance(this);
		myPreferences = MyPreferences.getPreferences();
		// Preferences are initialized with this context before initWidget runs, so subclass setup
		// code already has them ready.
		myPreferences.init(this);
		// Window features must be requested before any content view is added, which is why this
		// comes before initWidget.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addActivity(this);
		initWidget();
		ActivityManager activityManager =
				(ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		int heapsize = activityManager.getMemoryClass();
		LogUtil.i(TAG, "heapsize = " + heapsize);
		initWindowManager();
	}

	/**
	 * 初始化窗口管理器
	*/
	private void initWindowManager() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		LogUtil.i(TAG, "outSize =" + outSize.toString());
	}

	/**初始化控件*/
	public abstract void initWidget();

	/** 弹吐司*/
	protected void showToast(int resId) {
		MToast.showText(this, resId);
	}
	protected void showToast(String msg) {
		MToast.showText(this, msg);
	}

}
