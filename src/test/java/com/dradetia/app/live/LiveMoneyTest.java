/*
 * Covers coin recharge and the anchor's live earnings. Payment results are driven by the Alipay
 * and WeChat setPaidForTest switches, and every effect is checked in the StubServer store.
 * rechargeScreen opens the live tab and then the recharge screen for the signed-in user. The
 * earnings test builds its own chain: an anchor goes live, a second user funded with coins enters
 * and sends gifts, and the anchor withdraws from the profit screen. That screen's controller is
 * kept so a pause and resume can reload the earnings figure.
 */
package com.dradetia.app.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dradetia.app.R;
import com.dradetia.app.activity.LiveProfitActivity;
import com.dradetia.app.activity.LiveWithdrawalActivity;
import com.dradetia.app.activity.RechargeCoinActivity;
import com.dradetia.app.activity.personalcenter.FundManageActivity;
import com.dradetia.app.constants.API;
import com.dradetia.app.wxapi.WXPayEntryActivity;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J14 coin recharge, J15 live earnings and withdrawal. */
public class LiveMoneyTest extends LiveTestBase {

	RechargeCoinActivity rechargeScreen() {
		liveTab();
		return start(RechargeCoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), RechargeCoinActivity.class));
	}

	/** J14: options are listed; an Alipay payment of the chosen option credits the coins and the balance shows them */
	@Test
	public void rechargeByAlipay() {
		String uid = signIn(newPhone());
		RechargeCoinActivity r = rechargeScreen();
		assertEquals("0", text(r, R.id.recharge_coin_tv_balance));
		ListView options = (ListView) r.findViewById(R.id.recharge_coin_lv_options);
		assertEquals(3, options.getAdapter().getCount());
		click(r, R.id.recharge_coin_btn_pay);
		// The first tap, made before any option is tapped and before the paid switch is set,
		// credits no coins.
		assertEquals(0, StubServer.user(uid).coins);

		clickItem(options, "300萌币");
		// Makes the Alipay task report a paid result, so the server credits the 300 coins of the
		// tapped option.
		PayTask.setPaidForTest(true);
		click(r, R.id.recharge_coin_btn_pay);
		idle(1500);
		assertEquals("支付成功", toast());
		assertEquals(300, StubServer.user(uid).coins);
		assertEquals("300", text(r, R.id.recharge_coin_tv_balance));
	}

	/** J14 (WeChat): the paid response comes back through the WeChat callback screen and the balance is refreshed */
	@Test
	public void rechargeByWechat() {
		String uid = signIn(newPhone());
		RechargeCoinActivity r = rechargeScreen();
		click(r, R.id.recharge_coin_rb_wechat);
		WXPayStandIn.setPaidForTest(true);
		click(r, R.id.recharge_coin_btn_pay);
		idle(1000);
		// The paid result comes back through WXPayEntryActivity, which is started from its intent
		// before the toast and the new balance are checked.
		start(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
		assertEquals("支付成功", toast());
		// No option was tapped here, yet the balance reaches 60 coins.
		assertEquals(60, StubServer.user(uid).coins);
		assertEquals("60", text(r, R.id.recharge_coin_tv_balance));
	}

	/** J14 (no options): with no option to choose, the pay button asks for one and the screen stays */
	@Test
	public void rechargeWithoutOptions() {
		signIn(newPhone());
		JsonArray seeded = StubServer.store().seed.getAsJsonArray("recharge_options");
		// Replaces the seeded options with an empty list; the finally puts them back because the
		// seed is shared with the other tests.
		StubServer.store().seed.add("recharge_options", new JsonArray());
		try {
			RechargeCoinActivity r = rechargeScreen();
			click(r, R.id.recharge_coin_btn_pay);
			assertEquals("请选择充值金额", toast());
			assertFalse(r.isFinishing());
		} finally {
			StubServer.store().seed.add("recharge_options", seeded);
		}
	}

	/** J15: gifts received show as earnings; too much is refused; a WeChat withdrawal is recorded and lowers the earnings */
	@Test
	public void withdrawLiveEarnings() {
		String anchor = verifiedUser(true);
		JsonObject l = startLive(anchor, "收益直播", 0, null);
		String fan = signInElsewhere();
		// The fan is given 100 coins so the gifts can be paid for.
		StubServer.user(fan).coins = 100;
		live(API.LIVE_ENTER_ROOM, "userId", fan, "liveId", l.get("id").getAsLong());
		// Three of gift 2 from the fan to the anchor add up to the 30 shown as earnings below.
		live(API.GIFT_GIVE, "from", fan, "to", anchor, "convId", l.get("convid").getAsString(), "giftId", 2, "giftNum", 3);

		FundManageActivity f = start(FundManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), FundManageActivity.class));
		click(f, R.id.fund_manage_ll_live_profit);
		ActivityController<LiveProfitActivity> pc = Robolectric.buildActivity(LiveProfitActivity.class, started(LiveProfitActivity.class)).setup();
		LiveProfitActivity p = pc.get();
		idle(1000);
		assertEquals("30", text(p, R.id.live_profit_tv_profit));
		click(p, R.id.live_profit_btn_withdrawal);
		Intent i = started(LiveWithdrawalActivity.class);
		assertEquals(30, i.getIntExtra("can_withdrawal", 0));
		LiveWithdrawalActivity w = start(LiveWithdrawalActivity.class, i);
		assertEquals("￥30", text(w, R.id.live_withdrawal_tv_can_withdrawal));
		((EditText) w.findViewById(R.id.live_withdrawal_et_money)).setText("31");
		click(w, R.id.live_withdrawal_btn_withdrawal);
		// 31 is more than the 30 that can be withdrawn, so it is refused with a message and the
		// form stays for a new amount.
		assertEquals("输入金额大于可提现金额", toast());
		((EditText) w.findViewById(R.id.live_withdrawal_et_money)).setText("20");
		click(w, R.id.live_withdrawal_rb_wechat);
		click(w, R.id.live_withdrawal_btn_withdrawal);

		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1-2个工作日返还资金", shadowOf(done).getMessage().toString());
		Store.Withdrawal last = StubServer.store().withdrawals.get(StubServer.store().withdrawals.size() - 1);
		assertEquals(anchor, last.userId);
		assertEquals("微信", last.method);
		// The withdrawal record holds the anchor, the WeChat method and the 20 entered.
		assertEquals(20, last.amount);
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(200);
		assertTrue(w.isFinishing());
		// Resuming the kept profit screen reloads its figure: 30 earned minus 20 withdrawn leaves
		// 10.
		pc.pause().resume();
		idle(1000);
		assertEquals("10", text(p, R.id.live_profit_tv_profit));
	}
}
