package com.dradetia.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dradetia.app.AppTest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.constants.HttpMethod;
import com.dradetia.app.model.MParam;
import com.dradetia.app.model.User;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.view.StatusLayout;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the live job tests: backend calls made outside the app, the live tab, chat rows, toasts, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveTestBase extends AppTest {

	private static final List<Long> OPENED = new ArrayList<>();
	private static final List<ActivityController<?>> ROOMS = new ArrayList<>();

	/** resets the pay and share switches, ends the room screens and closes the lives a test opened */
	@After
	public void resetStatics() {
		PayTask.setPaidForTest(false);
		WXPayStandIn.setPaidForTest(false);
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.WEIXIN, null, null, null);
		F.locCity = null;
		for (ActivityController<?> c : ROOMS) c.pause().stop().destroy();
		ROOMS.clear();
		idle(500);
		for (Long id : OPENED) live(API.LIVE_STOP, "liveId", id);
		OPENED.clear();
	}

	/** a live API call made outside the app, signed like the app signs it; returns the answer */
	static JsonObject live(API api, Object... keyValues) {
		MParam p = new MParam(api, false);
		for (int i = 0; i < keyValues.length; i += 2) p.addParam((String) keyValues[i], keyValues[i + 1]);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(p.getRequestUrl()).openConnection();
			for (Map.Entry<String, String> h : p.getHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
			if (api.getHttpMethod() != HttpMethod.GET) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : p.getParams().entrySet()) {
					form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a new user who passed the real-name check (signed in in the app when signIn is true); returns the uid */
	static String verifiedUser(boolean signIn) {
		String uid = signIn ? signIn(newPhone()) : signInElsewhere();
		shop(Contant.AUTH_SUFFIX + "act=auth&user_id=" + uid + "&petname=p" + uid + "&realname=%E5%BC%A0%E4%B8%89&idcard=110101199001011234");
		return uid;
	}

	/** registers a user at the backend without signing the app in */
	static String signInElsewhere() {
		String phone = newPhone();
		shop(Contant.USER_SUFFIX + "act=getverifycode&mobile=" + phone);
		shop(Contant.USER_SUFFIX + "act=user_mobile_register&mobile=" + phone + "&user_name=" + phone + "&password=123456&code="
				+ StubServer.smsCode(phone));
		return shop(Contant.USER_SUFFIX + "act=new_login&type=1&account_id=" + phone + "&password=123456").getAsJsonObject("info")
				.get("user_id").getAsString();
	}

	/** a verified user (not signed in in the app) starts a live of that permission type and value; returns the Live JSON */
	static JsonObject anchorLive(String title, int type, String value) {
		return startLive(verifiedUser(false), title, type, value);
	}

	/** that verified user starts a live through the backend; closed after the test */
	static JsonObject startLive(String uid, String title, int type, String value) {
		String vdoid = live(API.LIVE_GET_VDOID, "userId", uid).get("result").getAsString();
		JsonObject r = type == 0 ? live(API.LIVE_START, "userId", uid, "liveTitle", title, "encryptionType", 0, "vdoid", vdoid)
				: live(API.LIVE_START, "userId", uid, "liveTitle", title, "encryptionType", type, "encryptionValue", value, "vdoid", vdoid);
		OPENED.add(r.getAsJsonObject("result").get("id").getAsLong());
		return r.getAsJsonObject("result");
	}

	/** the server's open live of that user, or null */
	static Store.Live openLive(long uid) {
		for (Store.Live l : StubServer.store().lives.values()) {
			if (l.living && l.userId.equals(String.valueOf(uid))) {
				return l;
			}
		}
		return null;
	}

	/** the main screen on its live tab, its answers arrived (F.mUser filled when signed in) */
	static MainActivity liveTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		m.findViewById(R.id.live_wrapper).performClick();
		idle(300);
		String uid = MyPreferences.getPreferences().getUid();
		for (int i = 0; i < 50 && (((StatusLayout) m.findViewById(R.id.treasure_status_layout)).isLoadContent()
				|| !String.valueOf(F.mUser.getId()).equals(uid)); i++) {
			idle(100);
		}
		return m;
	}

	/** the position of the first item of an AdapterView whose bound view shows that text, or -1 */
	static int itemShowing(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static void clickItem(AdapterView<?> list, String text) {
		int i = itemShowing(list, text);
		assertTrue("no item shows " + text, i >= 0);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		idle(800);
	}

	/** the texts of the visible text views under v */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** the chat rows of a live room as the user reads them (name and content text of each row) */
	static List<String> chat(Activity room) {
		List<String> rows = new ArrayList<>();
		for (View row : chatRows(room)) {
			rows.add(texts(row));
		}
		return rows;
	}

	/** the chat rows of a live room, each bound as the list binds it */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List<View> chatRows(Activity room) {
		RecyclerView rv = (RecyclerView) room.findViewById(R.id.recycler_chat);
		RecyclerView.Adapter a = rv.getAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			rows.add(h.itemView);
		}
		return rows;
	}

	static int count(List<String> rows, String part) {
		int n = 0;
		for (String r : rows) n += r.contains(part) ? 1 : 0;
		return n;
	}

	/** the text of the latest toast, plain or with an image */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		assertNotNull("no toast", t);
		String s = ShadowToast.getTextOfLatestToast();
		return s != null ? s : texts(t.getView()).replace("|", "");
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** clicks a view of the latest dialog */
	static void clickInDialog(int id) {
		for (int i = 0; i < 30 && (ShadowDialog.getLatestDialog() == null || dialog().findViewById(id) == null); i++) {
			idle(100);
		}
		assertNotNull(dialog().getClass().getName(), dialog().findViewById(id));
		dialog().findViewById(id).performClick();
		idle(800);
	}

	/** the next activity the app started, past the system's permission requests */
	static Intent nextScreen() {
		for (int n = 0; n < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; n++) {
			idle(100);
		}
		Intent i = next();
		while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
			i = next();
		}
		return i;
	}

	static Intent started(Class<?> c) {
		Intent i = nextScreen();
		assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().visible().get();
		idle(1000);
		return a;
	}

	/** a live room screen (anchor or audience) from the intent that started it; destroyed after the test */
	static <T extends Activity> T room(Class<T> c, Intent i) {
		ActivityController<T> rc = Robolectric.buildActivity(c, i).setup().visible();
		ROOMS.add(rc);
		idle(1500);
		return rc.get();
	}

	/** closes a room screen the way Android ends it */
	static void leave(Activity room) {
		for (ActivityController<?> c : ROOMS) {
			if (c.get() == room) {
				c.pause().stop().destroy();
				ROOMS.remove(c);
				idle(800);
				return;
			}
		}
	}

	/** the app now acts for that user, as LiveFragment leaves it after USER_INFO (a second device in a two-user test) */
	static void as(String uid) {
		MyPreferences.getPreferences().setUid(uid);
		F.mUser = F.fromJson(live(API.USER_INFO, "userId", uid).getAsJsonObject("result").get("user").toString(), User.class);
	}

	/** types into a room's chat popup, with the paid speaker box set or not, and sends */
	static void say(Activity room, int sendButton, String text, boolean speaker) {
		click(room, sendButton);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((CheckBox) popup.findViewById(R.id.mSwitchButton)).setChecked(speaker);
		((EditText) popup.findViewById(R.id.et_chat_input)).setText(text);
		popup.findViewById(R.id.tv_send_chat).performClick();
		idle(1000);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(800);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
