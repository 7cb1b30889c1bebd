package com.dradetia.app.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradetia.app.R;
import com.dradetia.app.activity.home.EditAddressActivity;
import com.dradetia.app.activity.home.GoodsDetailActivity;
import com.dradetia.app.activity.home.NewAddAddress;
import com.dradetia.app.activity.home.PayFinishActivity;
import com.dradetia.app.activity.personalcenter.MyAddressActivity;
import com.dradetia.app.activity.personalcenter.OrderDetailActivity;
import com.dradetia.app.model.AddrItem;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.wxapi.WXPayEntryActivity;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10-J14: place an order, pay it by WeChat or Alipay, see the result, keep the address book. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest extends ShopTestBase {

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXPayStandIn.setPaidForTest(false);
	}

	/**
	 * Controller of the goods page built by the latest detail call; each call replaces it.
	 */
	private static ActivityController<GoodsDetailActivity> shown;

	private static GoodsDetailActivity detail(String goods) {
		// The goods id goes in the "good_id" extra; idle(1000) runs before the page is returned,
		// so the goods have had time to load.
		shown = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("good_id", goods)).setup();
		idle(1000);
		return shown.get();
	}

	/** the signed-in buyer opens the goods, taps buy, picks the address in the address list and submits */
	private static GoodsDetailActivity ordered(String goods) {
		GoodsDetailActivity d = detail(goods);
		// Buy must open the order panel before the address row can be tapped.
		d.findViewById(R.id.tv_ensure_purchase).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_create_order).getVisibility());
		d.findViewById(R.id.ll_add_address).performClick();
		// The picker is not built automatically; the test builds it itself from the intent that
		// the goods page started.
		Intent pick = started(NewAddAddress.class);
		// Stopping the goods page while the picker runs, then restarting it, starting it and
		// feeding the result before resume, matches the lifecycle order a device uses around
		// onActivityResult.
		shown.pause().stop();
		NewAddAddress n = Robolectric.buildActivity(NewAddAddress.class, pick).setup().get();
		idle(1000);
		ListView list = list(n);
		// goodsAndBuyer gives the buyer one address, so the last row is that address.
		row(list, data(list).getCount() - 1).performClick();
		n.findViewById(R.id.right_text).performClick();
		// The picker must close with RESULT_OK, or the goods page would not take the address.
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		shown.restart().start();
		result(d, pick, Activity.RESULT_OK, shadowOf(n).getResultIntent());
		shown.resume();
		d.findViewById(R.id.tv_submit_order).performClick();
		idle(1000);
		return d;
	}

	/**
	 * The seller signs in and lists the goods first, then the buyer signs in second, so the app
	 * acts as the buyer from here on. Returns {goods id, buyer id}.
	 */
	private static String[] goodsAndBuyer(String price) throws Exception {
		String goods = addGoods(signIn(newPhone()), "7", "1", "101", "要买的狗", price);
		String buyer = signIn(newPhone());
		addAddress(buyer, "张三");
		return new String[] { goods, buyer };
	}

	/**
	 * Keeps the match that comes last while iterating the store's order map; null when the buyer
	 * has no order.
	 */
	private static Store.Order lastOrder(String buyer) {
		Store.Order last = null;
		for (Store.Order o : StubServer.store().orders.values()) {
			if (o.buyerId.equals(buyer)) {
				last = o;
			}
		}
		return last;
	}

	@Test
	public void placingAnOrderNeedsAnAddressThenShowsThePayPanel() throws Exception {
		String[] gb = goodsAndBuyer("1800.00");
		GoodsDetailActivity d = detail(gb[0]);
		d.findViewById(R.id.tv_ensure_purchase).performClick();
		// The order panel shows "¥1800.00" with no space, while the pay panel later shows "¥
		// 1800.00" with a space.
		assertEquals("¥1800.00", text(d, R.id.tv_order_content4));
		d.findViewById(R.id.tv_submit_order).performClick();
		// Submitting before any address is chosen is refused, and no order is made.
		assertEquals("请添加收货地址", toast());
		d = ordered(gb[0]);
		assertEquals("A1", text(d, R.id.tv_order_content1));
		Store.Order o = lastOrder(gb[1]);
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_pay_sure).getVisibility());
		assertEquals(o.sn, text(d, R.id.tv_order_sn));
		assertEquals("¥ 1800.00", text(d, R.id.tv_pay_money_pay));
		assertEquals(1, o.status);
		// 1800.00 is stored as 180000 cents. The address is P + C + D + A1 joined together, from
		// the fields that addAddress sends.
		assertEquals("张三/PCDA1/180000", o.consignee + "/" + o.address + "/" + o.cents);
	}

	@Test
	public void aSecondOrderOfTheSameGoodsIsRefused() throws Exception {
		String[] gb = goodsAndBuyer("50.00");
		// The goods already have an order, placed at the backend by the first buyer.
		order(gb[1], gb[0]);
		// A third user signs in, so the app now acts as that user.
		String other = signIn(newPhone());
		GoodsDetailActivity d = detail(gb[0]);
		d.findViewById(R.id.tv_ensure_purchase).performClick();
		d.findViewById(R.id.ll_add_address).performClick();
		Intent pick = started(NewAddAddress.class);
		// Feeds the picker's result straight to the goods page, skipping the picker screen, with
		// the new user's address id.
		result(d, pick, Activity.RESULT_OK, new Intent().putExtra("address_id", addAddress(other, "李四")).putExtra("address", "A1"));
		d.findViewById(R.id.tv_submit_order).performClick();
		idle(1000);
		assertEquals("商品已经下单,请到待付款里支付", toast());
		// The refusal must not create an order for the second user.
		assertNull(lastOrder(other));
	}

	@Test
	public void weChatPayMarksTheOrderPaidAndShowsTheResult() throws Exception {
		String[] gb = goodsAndBuyer("99.50");
		GoodsDetailActivity d = ordered(gb[0]);
		shown.pause().stop().restart().start().resume(); // a brief switch to another app keeps the order to pay
		WXPayStandIn.setPaidForTest(true);
		d.findViewById(R.id.tv_pay_sure).performClick();
		idle(1500);
		// The pay result is handled in the entry activity, which is built from the intent that was
		// started.
		Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
		idle(300);
		Store.Order o = lastOrder(gb[1]);
		assertEquals(2, o.status);
		Intent fin = started(PayFinishActivity.class);
		assertTrue(fin.getBooleanExtra("payOK", false));
		// After the finish page no other activity is started.
		assertNull(next());
		PayFinishActivity p = Robolectric.buildActivity(PayFinishActivity.class, fin).setup().get();
		assertEquals("付款成功!", text(p, R.id.tv_pay_result));
		// The second button opens the order's detail, with its id and the paid status 2.
		p.findViewById(R.id.tv_btn_02).performClick();
		Intent detail = started(OrderDetailActivity.class);
		assertEquals(o.id, detail.getStringExtra("order_id"));
		assertEquals(2, detail.getIntExtra("order_status", 0));
	}

	@Test
	public void alipayMarksTheOrderPaidAndTheGoodsSold() throws Exception {
		String[] gb = goodsAndBuyer("12.00");
		GoodsDetailActivity d = ordered(gb[0]);
		((RadioButton) d.findViewById(R.id.settle_payment_alipay)).setChecked(true);
		PayTask.setPaidForTest(true);
		d.findViewById(R.id.tv_pay_sure).performClick();
		idle(1500);
		assertEquals("支付成功", toast());
		assertEquals(2, lastOrder(gb[1]).status);
		// The paid goods are left with a count of 0 in the store.
		assertEquals(0, StubServer.store().goods.get(gb[0]).number);
		assertTrue(started(PayFinishActivity.class).getBooleanExtra("payOK", false));
	}

	@Test
	public void anUnpaidOrderDoesNotMoveToShipping() throws Exception {
		String[] gb = goodsAndBuyer("12.00");
		GoodsDetailActivity d = ordered(gb[0]);
		((RadioButton) d.findViewById(R.id.settle_payment_alipay)).setChecked(true);
		// PayTask stays unpaid here, so the goods page reports a cancel.
		d.findViewById(R.id.tv_pay_sure).performClick();
		idle(1000);
		assertEquals("支付取消", toast());
		Intent fin = started(PayFinishActivity.class);
		assertEquals("付款失败!", text(Robolectric.buildActivity(PayFinishActivity.class, fin).setup().get(), R.id.tv_pay_result));
		// The order stays at status 1, the unpaid state.
		assertEquals(1, lastOrder(gb[1]).status);
	}

	@Test
	public void orderDetailPaysAWaitingOrderByTheChosenMethod() throws Exception {
		String[] gb = goodsAndBuyer("30.00");
		// The order is placed at the backend, not through the UI; o is {order_id, order_sn}.
		String[] o = order(gb[1], gb[0]);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_id", o[0]).putExtra("order_status", 1)).setup().get();
		idle(1000);
		assertEquals("待付款", text(a, R.id.tv_order_status));
		assertEquals("立即付款", text(a, R.id.tv_order_operate));
		a.findViewById(R.id.tv_order_operate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_money_pay).getVisibility());
		((RadioButton) a.findViewById(R.id.settle_payment_alipay)).setChecked(true);
		a.findViewById(R.id.tv_pay_sure).performClick();
		idle(1000);
		// An unpaid Alipay result shows "支付失败" on this page, where the goods page shows "支付取消" for
		// the same case.
		assertEquals("支付失败", toast());
		assertEquals(1, StubServer.order(o[0]).status);
		// Tapping the operate button again reopens the pay panel for a second try.
		a.findViewById(R.id.tv_order_operate).performClick();
		((RadioButton) a.findViewById(R.id.settle_payment_wx)).setChecked(true);
		WXPayStandIn.setPaidForTest(true);
		a.findViewById(R.id.tv_pay_sure).performClick();
		idle(1500);
		Robolectric.buildActivity(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).setup();
		idle(300);
		assertEquals("支付成功", toast());
		assertEquals(2, StubServer.order(o[0]).status);
	}

	@Test
	public void addressBookAddsAndEditsAnAddress() throws Exception {
		String me = signIn(newPhone());
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity a = c.get();
		idle(1000);
		ListView list = list(a);
		// A newly signed-in user starts with an empty address book.
		assertEquals(0, data(list).getCount());
		a.findViewById(R.id.rl_add_new_address).performClick();
		EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, started(EditAddressActivity.class)).setup().get();
		String[] in = { "广东", "深圳", "南山区", "科技园1号", "王五", "1390000" };
		int[] ids = { R.id.et_001, R.id.et_002, R.id.et_003, R.id.et_004, R.id.et_005, R.id.et_006 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) e.findViewById(ids[i])).setText(in[i]);
		}
		e.findViewById(R.id.right_text).performClick();
		// "1390000" has 7 digits and is refused with a phone-number toast; the 11-digit
		// "13900001111" below is accepted.
		assertEquals("请输入正确的手机号", toast());
		((EditText) e.findViewById(R.id.et_006)).setText("13900001111");
		e.findViewById(R.id.right_text).performClick();
		idle(1000);
		assertEquals("添加成功", toast());
		assertTrue(e.isFinishing());
		// Cycling the list page through stop and restart is followed by a one-row list, so the
		// saved address shows up after returning.
		c.pause().stop().restart().start().resume();
		idle(1000);
		assertEquals(1, data(list).getCount());
		assertEquals("科技园1号", text(row(list, 0), R.id.tv_address));
		row(list, 0).findViewById(R.id.iv_edit).performClick();
		e = Robolectric.buildActivity(EditAddressActivity.class, started(EditAddressActivity.class)).setup().get();
		assertEquals("王五", text(e, R.id.et_005));
		((EditText) e.findViewById(R.id.et_005)).setText("赵六");
		e.findViewById(R.id.right_text).performClick();
		idle(1000);
		// Finds the saved record through the id held by the list row, then checks that it belongs
		// to this user and carries the edited consignee.
		Store.Address saved = StubServer.store().addresses.get(((AddrItem) data(list).getItem(0)).getAddress_id());
		assertEquals(me, saved.userId);
		assertEquals("广东深圳南山区科技园1号赵六13900001111", saved.province + saved.city + saved.district + saved.address + saved.consignee + saved.mobile);
	}

	/** a pull up at the end of the list */
	private static void pullUp(Activity a) {
		// The list is first scrolled to its last row, so the drag below counts as a pull at the
		// end.
		list(a).setSelection(data(list(a)).getCount() - 1);
		idle(100);
		long t = SystemClock.uptimeMillis();
		View pull = a.findViewById(R.id.pull_to_refresh_listview);
		// Down at y 400, a move to y 5 after 50 ms and up at 100 ms: a 395 px upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 5, 0));
		idle(1000);
	}

	@Test
	public void addressPageThatFailedToLoadComesWithTheNextPullUp() throws Exception {
		String me = signIn(newPhone());
		// 21 addresses: one more than the 20 the first load shows.
		for (int i = 0; i < 21; i++) {
			addAddress(me, "收件人" + i);
		}
		MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		idle(1000);
		ListView list = list(a);
		assertEquals(20, data(list).getCount());
		MyPreferences.getPreferences().setUid("0"); // the backend refuses the page
		pullUp(a);
		// The failed page adds no rows, and a failure toast is shown.
		assertEquals("请求失败", toast());
		MyPreferences.getPreferences().setUid(me);
		pullUp(a);
		// After the uid is restored, the next pull loads the 21st address, so the page that failed
		// is asked for again rather than skipped.
		assertEquals(21, data(list).getCount());
	}
}
