package com.dradetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: the backend stand-in runs, the app's answers arrive while the main looper idles.
 */
public abstract class AppTest {
	private static int phones;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** FileProvider keeps its roots in a static cache; each test has its own files folders, so it starts empty */
	@Before
	public void freshFileProviderRoots() throws Exception {
		java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
	}

	/** runs the main looper for that many milliseconds of app time, giving the backend's answers time to arrive */
	public static void idle(int millis) {
		for (int i = 0; i < millis / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** a shop API call made outside the app, e.g. to set up what a job starts from */
	public static JsonObject shop(String suffixAndQuery) {
		try (InputStream in = new URL(Contant.IP + suffixAndQuery).openStream()) {
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a new phone number each call */
	public static String newPhone() {
		return String.format("138%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
	}

	/** registers a user with that phone and password "123456" at the backend and signs the app in as that user; returns the uid */
	public static String signIn(String phone) {
		shop(Contant.USER_SUFFIX + "act=getverifycode&mobile=" + phone);
		shop(Contant.USER_SUFFIX + "act=user_mobile_register&mobile=" + phone + "&user_name=" + phone
				+ "&password=123456&code=" + StubServer.smsCode(phone));
		JsonObject info = shop(Contant.USER_SUFFIX + "act=new_login&type=1&account_id=" + phone + "&password=123456")
				.getAsJsonObject("info");
		MyPreferences p = MyPreferences.getPreferences();
		p.init(RuntimeEnvironment.getApplication());
		p.setUid(info.get("user_id").getAsString());
		p.setMobile(phone);
		p.setUserName(info.get("user_name").getAsString());
		return info.get("user_id").getAsString();
	}
}
