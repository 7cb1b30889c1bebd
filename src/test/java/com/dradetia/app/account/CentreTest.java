/*
 * Checks the personal centre of the main screen: which screen or toast each menu entry leads to
 * before and after sign-in, the real-name verification form and its later edit with an uploaded QR
 * picture, and the merchant entry and about pages. The notices tests compare the list rows with
 * the notices seeded in StubServer's store. They include the read-mark icon each row shows after a
 * notice is opened, and after a pull-to-refresh with a newly added notice. One test stops the
 * backend to check a request that fails after its screen is destroyed, then starts it again.
 */
package com.dradetia.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.AboutUsActivity;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.personalcenter.AuthSuccessActivity;
import com.dradetia.app.activity.personalcenter.MerchantEntryActivity;
import com.dradetia.app.activity.personalcenter.MessageActivity;
import com.dradetia.app.activity.personalcenter.MessageDetailActivity;
import com.dradetia.app.activity.personalcenter.MyAddressActivity;
import com.dradetia.app.activity.personalcenter.MyOrderActivity;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.personalcenter.SellerOrderActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.fragment.MessageFragment;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The personal centre's menu, verification, merchant entry, about us, and the notices with read marks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CentreTest extends AccountTestBase {

	/**
	 * Clicks the entry and returns the class of the screen it started. When nothing was started it
	 * returns the latest toast instead, so one string covers both outcomes.
	 */
	static String opened(MainActivity m, int id) {
		m.findViewById(id).performClick();
		Intent i = next();
		return i == null ? toast() : i.getComponent().getClassName();
	}

	@Test
	public void menuOpensItsScreensAndAsksToLogIn() {
		MainActivity m = pcenter();
		// Before sign-in, publishing asks for a login, while merchant entry, about us and messages
		// open without one.
		assertEquals("请先登录", opened(m, R.id.fl_my_publish));
		assertEquals(MerchantEntryActivity.class.getName(), opened(m, R.id.fl_merchant_entry));
		assertEquals(AboutUsActivity.class.getName(), opened(m, R.id.fl_about_us));
		assertEquals(MessageActivity.class.getName(), opened(m, R.id.btn_msg));

		signIn(newPhone());
		// A fresh main screen is built after signIn, so the centre reflects the logged-in state.
		m = pcenter();
		m.findViewById(R.id.fl_seller_order).performClick();
		Intent orders = next();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// A default of -1 makes a missing order_pos extra fail the check.
		assertEquals(0, orders.getIntExtra("order_pos", -1));
		assertEquals(SellerOrderActivity.class.getName(), opened(m, R.id.fl_mai_order));
		assertEquals(MyPublishActivity.class.getName(), opened(m, R.id.fl_my_publish));
		assertEquals(MyAddressActivity.class.getName(), opened(m, R.id.fl_wodedizhi));
	}

	@Test
	public void verificationIsSubmittedThenItsPayoutPartEdited() throws Exception {
		String uid = signIn(newPhone());
		pcenter().findViewById(R.id.fl_shimingrenzheng).performClick();
		idle(1500);
		AuthActivity a = open(AuthActivity.class);
		type(a, R.id.auth_et_kennel_name, "小白犬舍");
		type(a, R.id.auth_et_real_name, "张三");
		type(a, R.id.auth_et_id_no, "110101199001011234");
		type(a, R.id.auth_et_wechat, "wx_zs");
		type(a, R.id.auth_et_alipay, "ali_zs");
		// Uploads a QR picture through the photo steps before the form is submitted.
		pickPhoto(a, R.id.publish_my_ll_qr);
		tap(a, R.id.auth_btn_auth);
		assertEquals("实名验证成功", toast());
		assertTrue(a.isFinishing());
		Store.Auth auth = StubServer.user(uid).auth;
		String firstQr = auth.wxpic;
		assertEquals("110101199001011234", auth.idcard);
		assertTrue(firstQr, firstQr.startsWith(Contant.IP + "files/"));
		// The name after the files/ prefix must be a key in the store's files map, so the URL
		// points at a stored upload.
		assertNotNull(StubServer.store().files.get(firstQr.substring((Contant.IP + "files/").length())));

		// Opening verification a second time now leads to AuthSuccessActivity, filled from the
		// saved record.
		pcenter().findViewById(R.id.fl_shimingrenzheng).performClick();
		idle(1500);
		AuthSuccessActivity s = open(AuthSuccessActivity.class);
		assertEquals("小白犬舍", text(s, R.id.auth_success_tv_kennel_name));
		assertEquals("张三", text(s, R.id.auth_success_tv_real_name));
		assertEquals("wx_zs", text(s, R.id.auth_success_et_wechat));
		assertTrue(((ImageView) s.findViewById(R.id.publish_my_qr)).getDrawable() instanceof BitmapDrawable);
		type(s, R.id.auth_success_et_alipay, "ali_new");
		// pickPhoto colours each picture differently, so a second upload gives a new file and the
		// QR URL must change.
		pickPhoto(s, R.id.publish_my_ll_qr);
		tap(s, R.id.auth_btn_auth);
		assertEquals("实名验证成功", toast());
		assertEquals("ali_new", StubServer.user(uid).auth.zfb);
		String qr = StubServer.user(uid).auth.wxpic;
		assertNotEquals(firstQr, qr);
		assertNotNull(StubServer.store().files.get(qr.substring((Contant.IP + "files/").length())));
	}

	@Test
	public void merchantEntryShowsItsPictureWithoutLogin() {
		// There is no signIn here, so the page and its picture must load without a login.
		pcenter().findViewById(R.id.fl_merchant_entry).performClick();
		MerchantEntryActivity e = open(MerchantEntryActivity.class);
		assertEquals("商家入驻", text(e, R.id.title_text));
		idle(1500);
		assertNotNull(((ImageView) e.findViewById(R.id.merchant_entry_img)).getDrawable());
	}

	@Test
	public void aboutUsShowsTheVersion() {
		pcenter().findViewById(R.id.fl_about_us).performClick();
		AboutUsActivity a = open(AboutUsActivity.class);
		// Only the prefix is checked, because the test does not fix the version number itself.
		assertTrue(text(a, R.id.about_us_tv_version).startsWith("版本号 "));
	}

	@Test
	public void noticesFailingAfterTheScreenIsGoneShowNothing() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
		idle(1500);
		((Runnable) System.getProperties().get("dradetia.stubserver.stop")).run(); // the network goes away
		// Opens the notices tab with no network, then destroys the screen before the failing
		// answer is handled. The test passes as long as nothing throws.
		try {
			c.get().findViewById(R.id.message_wrapper).performClick();
			c.pause().stop().destroy();
			idle(1500);
		} finally {
			// Removes the stop hook and starts the backend again, even when the steps above throw,
			// so later tests have a network.
			System.getProperties().remove("dradetia.stubserver.stop");
			StubServer.start();
		}
	}

	/**
	 * Returns the resource id a row's icon was created from. The header count is added to the row
	 * index so header views are skipped.
	 */
	static int icon(ListView list, int row) {
		View v = list.getChildAt(row + list.getHeaderViewsCount());
		return shadowOf(((ImageView) v.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void noticesAreMarkedReadOnceOpened() {
		// Kept as a controller so the same screen can later be stopped and resumed.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity m = c.get();
		m.findViewById(R.id.message_wrapper).performClick();
		idle(1500);
		while (next() != null) {
		}
		View notices = null;
		// Finds the notices fragment among the fragment manager's fragments to reach its list
		// view.
		for (android.support.v4.app.Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				notices = f.getView();
			}
		}
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		int n = StubServer.store().seed.getAsJsonArray("notices").size();
		// Counts only the data rows, leaving out headers and footers, and compares them with the
		// seeded notices.
		assertEquals(n, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String second = StubServer.store().seed.getAsJsonArray("notices").get(1).getAsJsonObject().get("title").getAsString();
		assertEquals(second, ((TextView) list.getChildAt(1 + list.getHeaderViewsCount()).findViewById(R.id.tv_message_content)).getText().toString());
		// Both notices start out unread, shown with labared.
		assertEquals(R.mipmap.labared, icon(list, 0));
		assertEquals(R.mipmap.labared, icon(list, 1));

		int pos = 1 + list.getHeaderViewsCount();
		// Clicks the second notice; both the position and the id use the header-adjusted index.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		MessageDetailActivity d = open(MessageDetailActivity.class);
		assertEquals(second, text(d, R.id.message_detail_tv_title));

		// After the screen comes back to the front, only the opened second notice switches to
		// laba.
		c.pause().stop().restart().start().resume();
		idle(500);
		assertEquals(R.mipmap.labared, icon(list, 0));
		assertEquals(R.mipmap.laba, icon(list, 1));

		// Puts a new notice first in the seeded list and keeps the original array to restore
		// later.
		JsonArray seeded = StubServer.store().seed.getAsJsonArray("notices"), now = new JsonArray();
		now.add(JsonParser.parseString("{\"title\": \"新通知\", \"add_time\": \"1710000000\", \"content\": \"c\"}"));
		now.addAll(seeded);
		StubServer.store().seed.add("notices", now);
		try { // a new notice, then a pull down: each reused row shows its own notice's mark
			// The touch events pull the list down from y 5 to y 400 within 100 ms, which starts a
			// refresh.
			long t = SystemClock.uptimeMillis();
			View pull = notices.findViewById(R.id.pull_to_refresh_listview);
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
			idle(1000);
			// Lays the list out again so its visible children match the refreshed data.
			list.layout(0, 0, list.getWidth(), list.getHeight());
			// The new notice and the old first notice are unread; the opened notice, now third,
			// keeps laba.
			assertEquals(R.mipmap.labared, icon(list, 0));
			assertEquals(R.mipmap.labared, icon(list, 1));
			assertEquals(R.mipmap.laba, icon(list, 2));
		} finally {
			// Restores the seeded notices for later tests, even if an assert failed.
			StubServer.store().seed.add("notices", seeded);
		}
	}
}
