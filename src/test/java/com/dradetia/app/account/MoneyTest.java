/*
 * Drives the personal-centre fund screens against StubServer and checks both the views and the
 * server's stored user and withdrawal records. The static helpers chain the navigation. fundManage
 * opens the fund screen from the personal centre. balance first writes an Alipay account and a
 * 5000 balance to the server, then opens the balance screen. withdrawByAlipay continues from the
 * balance screen to the withdrawal form. Each test signs in a fresh phone number, so server state
 * written for one user does not reach another test's asserts.
 */
package com.dradetia.app.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradetia.app.R;
import com.dradetia.app.activity.LiveProfitActivity;
import com.dradetia.app.activity.personalcenter.FundManageActivity;
import com.dradetia.app.activity.personalcenter.MyAllMoneyActivity;
import com.dradetia.app.activity.personalcenter.MyMoneyAccountActivity;
import com.dradetia.app.activity.personalcenter.PayMoneyActivity;
import com.dradetia.app.activity.personalcenter.WishdrawActivity;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Fund management: payout accounts, balance, withdrawal. */
public class MoneyTest extends AccountTestBase {

	/**
	 * Needs a signed-in user with the personal centre open; the click must come first so there is
	 * a started screen for open to pick up.
	 */
	static FundManageActivity fundManage() {
		pcenter().findViewById(R.id.fl_fund_manage).performClick();
		return open(FundManageActivity.class);
	}

	@Test
	public void fundManageOpensItsThreeScreens() {
		signIn(newPhone());
		FundManageActivity f = fundManage();
		assertEquals("资金管理", text(f, R.id.title_text));
		f.findViewById(R.id.fund_manage_ll_shoukuanzhanghu).performClick();
		// Each tap is checked only by the class name of the next started intent, without launching
		// it, so all three taps hit the same fund screen.
		assertEquals(MyMoneyAccountActivity.class.getName(), next().getComponent().getClassName());
		f.findViewById(R.id.fund_manage_ll_wodeyue).performClick();
		assertEquals(MyAllMoneyActivity.class.getName(), next().getComponent().getClassName());
		f.findViewById(R.id.fund_manage_ll_live_profit).performClick();
		assertEquals(LiveProfitActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void bothPayoutAccountsAreSavedTogether() {
		String uid = signIn(newPhone());
		// The WeChat account is written to the server before the form opens, so the prefilled
		// field shows that the form loads the saved value before the edits replace it.
		shop(Contant.USER_SUFFIX + "act=user_weixin&weixin=old_wx&user_id=" + uid);
		fundManage().findViewById(R.id.fund_manage_ll_shoukuanzhanghu).performClick();
		MyMoneyAccountActivity m = open(MyMoneyAccountActivity.class);
		assertEquals("old_wx", text(m, R.id.et_wx));
		type(m, R.id.et_alipay, "ali_小白");
		type(m, R.id.et_wx, "wx_小白");
		tap(m, R.id.btn_sure);
		// Saving finishes the form, and both fields end up on the same user record, so setting one
		// account does not drop the other.
		assertTrue(m.isFinishing());
		assertEquals("ali_小白", StubServer.user(uid).zhifubao);
		assertEquals("wx_小白", StubServer.user(uid).weixin);
	}

	/** the balance screen of a user whose shop balance is 50.00 and whose Alipay account is set */
	static ActivityController<MyAllMoneyActivity> balance(String uid) {
		shop(Contant.USER_SUFFIX + "act=user_zhifubao&zhifubao=ali@pay.cn&user_id=" + uid);
		// The shared store is locked while the balance is written; 5000 is in hundredths, which
		// the screen shows as ¥ 50.00.
		synchronized (StubServer.store()) {
			StubServer.user(uid).money = 5000;
		}
		fundManage().findViewById(R.id.fund_manage_ll_wodeyue).performClick();
		// The screen is built through a controller rather than open() so the caller can pause and
		// resume it to make it load the balance again.
		ActivityController<MyAllMoneyActivity> c = Robolectric.buildActivity(MyAllMoneyActivity.class, next()).setup();
		idle(1500);
		return c;
	}

	static WishdrawActivity withdrawByAlipay(MyAllMoneyActivity m) {
		m.findViewById(R.id.tv_withdraw).performClick();
		assertEquals("提现方式", text(m, R.id.tv_label));
		((RadioButton) m.findViewById(R.id.settle_payment_alipay)).setChecked(true);
		m.findViewById(R.id.tv_pay_sure).performClick();
		return open(WishdrawActivity.class);
	}

	@Test
	public void withdrawalFromTheBalance() {
		String uid = signIn(newPhone());
		ActivityController<MyAllMoneyActivity> c = balance(uid);
		MyAllMoneyActivity m = c.get();
		assertEquals("¥ 50.00", text(m, R.id.tv_money_num));
		WishdrawActivity w = withdrawByAlipay(m);
		// Choosing Alipay passes payment type 1 on to the withdrawal screen.
		assertEquals(1, w.getIntent().getIntExtra("payment_type", 0));
		type(w, R.id.et_money_num, "20.5");
		tap(w, R.id.tv_pay_sure);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("1-2个工作日返还资金", shadowOf(d).getMessage().toString());
		// Amounts are kept in hundredths: 20.5 becomes 2050, and 5000 − 2050 leaves 2950, already
		// debited while the dialog is still up.
		assertEquals(2950, StubServer.user(uid).money);
		Store.Withdrawal last = StubServer.store().withdrawals.get(StubServer.store().withdrawals.size() - 1);
		assertEquals("ali@pay.cn", last.account);
		assertEquals(2050, last.amount);

		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(200);
		assertTrue(w.isFinishing());
		// The pause and resume make the balance screen fetch the balance again, which now reads ¥
		// 29.50.
		c.pause().resume();
		idle(1000);
		assertEquals("¥ 29.50", text(m, R.id.tv_money_num));
	}

	@Test
	public void rechargeOpensThePayScreenWithWeChatChosen() {
		MyAllMoneyActivity m = balance(signIn(newPhone())).get();
		m.findViewById(R.id.tv_money_pay).performClick();
		assertEquals("充值方式", text(m, R.id.tv_label));
		m.findViewById(R.id.tv_pay_sure).performClick();
		PayMoneyActivity p = open(PayMoneyActivity.class);
		// Recharge passes payment type 2, and the pay screen opens with its WeChat button checked.
		assertEquals(2, p.getIntent().getIntExtra("payment_type", 0));
		assertEquals(R.id.recharge_coin_rb_wechat, ((RadioGroup) p.findViewById(R.id.recharge_coin_rg_pay_method)).getCheckedRadioButtonId());
	}

	@Test
	public void withdrawalOverTheBalanceIsRefused() {
		String uid = signIn(newPhone());
		WishdrawActivity w = withdrawByAlipay(balance(uid).get());
		type(w, R.id.et_money_num, "50.01");
		tap(w, R.id.tv_pay_sure);
		assertEquals("提现失败", toast());
		assertFalse(w.isFinishing());
		// 50.01 is 5001 hundredths, one more than the 5000 held, so the withdrawal is refused, the
		// form stays open and the balance is unchanged.
		assertEquals(5000, StubServer.user(uid).money);
	}
}
