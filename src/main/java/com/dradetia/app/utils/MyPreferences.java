/*
 * Stores the logged-in user's details, the guide-page flag and the search history in one private
 * SharedPreferences file. A single eagerly created instance is returned by both accessors. init
 * must run before any getter or setter, because sp is only assigned there. Setters use apply, so a
 * write shows up in memory at once and reaches disk in the background.
 */
package com.dradetia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录用户和设置。getPreferences()和getInstance()是同一个实例，init(Context)后可用。
 */
public class MyPreferences {

	private static final String NAME = "dradetia";
	private static final String UID = "uid";
	private static final String USER_NAME = "user_name";
	private static final String MOBILE = "mobile";
	private static final String USER_PICTURE = "user_picture";
	private static final String FIRST_ENTER = "first_enter";
	private static final String HISTORY_SEARCH = "history_search";

	/**
	 * Created when the class loads, so both accessors always return the same object.
	 */
	private static MyPreferences instance = new MyPreferences();
	private SharedPreferences sp;

	private MyPreferences() {
	}

	public static MyPreferences getPreferences() {
		return instance;
	}

	public static MyPreferences getInstance() {
		return instance;
	}

	/**
	 * The application context keeps the preferences from holding an activity, and calling init
	 * again just reopens the same file.
	 */
	public void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 用户id，未登录时为"" */
	public String getUid() {
		// The empty string marks a logged-out user, so callers test for it rather than for null.
		return sp.getString(UID, "");
	}

	public void setUid(String uid) {
		sp.edit().putString(UID, uid).apply();
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		sp.edit().putString(USER_NAME, userName).apply();
	}

	public String getMobile() {
		return sp.getString(MOBILE, "");
	}

	public void setMobile(String mobile) {
		sp.edit().putString(MOBILE, mobile).apply();
	}

	public String getUserPicture() {
		return sp.getString(USER_PICTURE, "");
	}

	public void setUserPicture(String userPicture) {
		sp.edit().putString(USER_PICTURE, userPicture).apply();
	}

	/** true：已看过引导页 */
	public boolean getFirstEnter() {
		return sp.getBoolean(FIRST_ENTER, false);
	}

	public void setFirstEnter(boolean firstEnter) {
		sp.edit().putBoolean(FIRST_ENTER, firstEnter).apply();
	}

	/** 搜索历史，逗号分隔，没有时为"" */
	public String getHistorySearch() {
		return sp.getString(HISTORY_SEARCH, "");
	}

	/**
	 * The caller builds the comma-joined string, and nothing here splits or limits it.
	 */
	public void setHistorySearch(String historySearch) {
		sp.edit().putString(HISTORY_SEARCH, historySearch).apply();
	}

	/** 退出登录：清除用户信息，引导页标记和搜索历史保留 */
	public void clearData() {
		// All four removals go through one editor, so they are applied together.
		sp.edit().remove(UID).remove(USER_NAME).remove(MOBILE).remove(USER_PICTURE).apply();
	}
}
