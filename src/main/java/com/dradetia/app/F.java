/*
 * Holds process-wide state in static fields: screen size, folder paths, the current user, one Gson
 * instance, a SharedPreferences file and a Volley request queue. init must run before
 * saveUserInfo, putString, getString, putBoolean, getBoolean or addRequest, because those use sp
 * and mRequestQueue, which only init assigns. The current user is stored as Gson JSON under a
 * single preferences key. saveUserInfo writes it and init reads it back.
 */
package com.dradetia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dradetia.app.model.User;
import com.dradetia.app.utils.Contant;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 全局数据：服务器地址、屏幕尺寸、文件夹、当前直播用户、Gson和请求队列。init(Context)在应用启动时调用。
 */
public class F {

	/** 服务器地址，以"/"结尾 */
	public static String domain = Contant.IP;
	/** 短信服务地址 */
	public static String juheDomain = Contant.IP + "juhe/";
	/** 请求签名密钥 */
	public static String signSecret = "dradetia-sign-secret";

	/**
	 * Pixel size of the display, read from the application's DisplayMetrics during init; zero
	 * until then.
	 */
	public static int mDisplayWidth;
	public static int mDisplayHeight;

	/**
	 * Paths under the app's external files directory, or under the internal files directory when
	 * external storage is unavailable; null until init.
	 */
	public static String imagesFolder;
	public static String downloadFolder;
	public static String webappFolder;

	/** 定位城市 */
	public static String locCity;

	/** 当前用户，没有保存过时是空用户，不为null */
	public static User mUser = new User();

	private static final String PREFS_NAME = "dradetia_f";
	private static final String KEY_USER = "user_info";

	private static Gson gson = new Gson();
	private static SharedPreferences sp;
	private static RequestQueue mRequestQueue;

	/**
	 * 取屏幕尺寸，设文件夹路径，恢复saveUserInfo保存的用户
	 */
	public static void init(Context context) {
		// The application context is used so the preferences and the request queue do not hold on
		// to whichever Activity or Service was passed in.
		Context app = context.getApplicationContext();
		sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The guard stops a second init call from creating another queue; the other fields are
		// simply assigned again.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(app);
		}

		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		mDisplayWidth = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;

		File root = app.getExternalFilesDir(null);
		if (root == null) {
			root = app.getFilesDir();
		}
		imagesFolder = new File(root, "images").getPath();
		// the camera writes its photos here, so the folder must exist
		new File(imagesFolder).mkdirs();
		downloadFolder = new File(root, "download").getPath();
		webappFolder = new File(root, "webapp").getPath();

		// With nothing saved, getString returns null and Gson's fromJson returns null for null
		// input, so mUser falls back to an empty User rather than null.
		User user = fromJson(getString(KEY_USER, null), User.class);
		mUser = user != null ? user : new User();
	}

	/** 保存当前用户 */
	public static void saveUserInfo(User user) {
		// mUser changes at once; the preferences write started by apply finishes asynchronously.
		mUser = user;
		putString(KEY_USER, toJson(user));
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static String getString(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public static void addRequest(Request<?> request) {
		mRequestQueue.add(request);
	}
}
