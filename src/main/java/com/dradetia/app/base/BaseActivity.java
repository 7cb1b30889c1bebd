/*
 * A base activity whose onCreate prepares the shared helpers, fixes a title-less portrait window,
 * registers with AppManager and finally calls initWidget, so subclasses can already use netWork,
 * myPreferences and gson there.
 */
package com.dradetia.app.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.dradetia.app.net.NetWork;
import com.dradetia.app.utils.EmptyUtils;
import com.dradetia.app.utils.MToast;
import com.dradetia.app.utils.MyPreferences;
import com.google.gson.Gson;

/**
 * Activity基类。设置无标题栏和竖屏，添加到AppManager的activity栈中，准备网络请求、偏好设置和Gson。
 */
public abstract class BaseActivity extends Activity {

	protected NetWork netWork;
	protected MyPreferences myPreferences;
	protected Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netWork = NetWork.getInstance(this);
		myPreferences = MyPreferences.getPreferences();
		// init is called with this activity before any subclass code reads preferences.
		myPreferences.init(this);
		gson = new Gson();
		// requestWindowFeature must come before any content is set, so it stays ahead of
		// initWidget, where subclasses may call setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addActivity(this);
		initWidget();
	}

	/**初始化控件*/
	public abstract void initWidget();

	/** 弹吐司*/
	protected void showToast(String msg) {
		MToast.showText(this, msg);
	}

	/** 检查手机号（即用户名），不合格时提示并返回false */
	protected boolean checkUsername(String username) {
		// Empty input is checked first, so a blank field gets the prompt to enter a number rather
		// than the format message.
		if (EmptyUtils.isStrEmpty(username)) {
			showToast("请输入手机号");
			return false;
		}
		if (!EmptyUtils.isMobileNO(username)) {
			showToast("请输入正确的手机号");
			return false;
		}
		return true;
	}
}
