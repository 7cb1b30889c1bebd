/*
 * A process-wide singleton that records activities as they are created and finishes all of them
 * when the app exits.
 */
package com.dradetia.app.base;

import android.app.Activity;
import android.content.Context;

import com.dradetia.app.utils.LogUtil;

import java.util.Stack;

/**
 * Activity栈管理，退出应用时关闭所有登记过的activity。
 */
public class AppManager {
	private static final String TAG = AppManager.class.getName();

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * synchronized so that two threads making the first call cannot create two managers.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		// Activities are removed only by AppExit, so the stack can also hold ones that have
		// already finished.
		activityStack.add(activity);
	}

	/** 退出应用：关闭栈中所有还没关闭的activity */
	public void AppExit(Context context) {
		LogUtil.i(TAG, "AppExit activities = " + activityStack.size());
		for (Activity activity : activityStack) {
			// Activities that are already finishing are skipped, so finish() is not requested
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards so the references are dropped and a later exit starts from empty.
		activityStack.clear();
	}
}
