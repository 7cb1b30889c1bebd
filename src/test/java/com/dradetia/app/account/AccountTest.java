/*
 * Drives the account screens end to end through Robolectric against the running backend. A test
 * usually signs in a fresh phone with signIn and opens a screen by clicking in the personal
 * centre, which open picks up from the next started intent. It then types and taps, and checks the
 * latest toast, whether the screen is finishing, and the user record StubServer holds. canLogin
 * checks passwords by logging in at the backend directly, not through the app. The QQ platform
 * user that some tests set is reset after each test.
 */
package com.dradetia.app.account;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.AccountBindActivity;
import com.dradetia.app.activity.personalcenter.AuthSuccessActivity;
import com.dradetia.app.activity.personalcenter.BindPhoneActivity;
import com.dradetia.app.activity.personalcenter.ModifyAlipayActivity;
import com.dradetia.app.activity.personalcenter.ModifyUserPasswdActivity;
import com.dradetia.app.activity.personalcenter.ModifyWXActivity;
import com.dradetia.app.activity.personalcenter.MyAccountsActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.stubserver.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** My account (profile, avatar, password, payout accounts, logout) and the account bindings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AccountTestBase {

	/**
	 * setPlatformUserForTest holds static state shared across tests. Resetting QQ to nulls keeps a
	 * bound QQ user from reaching the next test.
	 */
	@After
	public void signOutPlatforms() {
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.QQ, null, null, null);
	}

	/**
	 * Clicks the head picture on a fresh main screen showing the personal centre. Returns the
	 * MyAccountsActivity that click started; open fails if a different screen was started.
	 */
	static MyAccountsActivity myAccounts() {
		pcenter().findViewById(R.id.iv_head).performClick();
		return open(MyAccountsActivity.class);
	}

	/**
	 * Logs in at the backend directly. The password is URI-encoded so characters such as '+' or
	 * '&' reach the query intact. The result is true only when the answer's result is 1.
	 */
	static boolean canLogin(String phone, String password) {
		return shop(Contant.USER_SUFFIX + "act=new_login&type=1&account_id=" + phone + "&password=" + Uri.encode(password))
				.get("result").getAsInt() == 1;
	}

	@Test
	public void myAccountShowsTheProfile() {
		String uid = signIn(newPhone());
		// Sets the Alipay account at the backend before the screen opens, so the screen has to
		// load it from there.
		shop(Contant.USER_SUFFIX + "act=user_zhifubao&zhifubao=ali@pay.cn&user_id=" + uid);
		MyAccountsActivity a = myAccounts();
		assertEquals("我的帐户", text(a, R.id.title_text));
		assertEquals(StubServer.user(uid).name, text(a, R.id.tv_user_name));
		assertEquals("ali@pay.cn", text(a, R.id.tv_alipay));
		// No WeChat account was set, so this field is expected to be empty.
		assertEquals("", text(a, R.id.tv_wx));
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		String uid = signIn(newPhone());
		MyAccountsActivity a = myAccounts();
		pickPhoto(a, R.id.rl_user_photo);
		assertEquals("上传成功!", toast());
		String pic = StubServer.user(uid).pic;
		// The message argument prints the actual URL if the prefix check fails.
		assertTrue(pic, pic.startsWith(Contant.IP + "files/"));
		// Gives the app time to store the new URL in preferences before the comparison.
		idle(1000);
		assertEquals(pic, MyPreferences.getPreferences().getUserPicture());
	}

	/** the picture an image view shows, null when it shows none */
	static Object picture(ImageView v) {
		Drawable d = v.getDrawable();
		// A BitmapDrawable is compared by its bitmap. Any other drawable, or null, is returned as
		// is, so null means no picture.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : d;
	}

	@Test
	public void headPictureStaysWhenTheScreenResumes() {
		String uid = signIn(newPhone());
		// The user's picture is set at the backend before the screen is built, so the screen loads
		// it during setup.
		StubServer.user(uid).pic = Contant.IP + "files/avatar.png";
		ActivityController<MyAccountsActivity> c = Robolectric.buildActivity(MyAccountsActivity.class).setup();
		ImageView head = (ImageView) c.get().findViewById(R.id.iv_user_head);
		// Polls up to 20 times, 200 ms each, and stops as soon as a picture appears.
		for (int i = 0; i < 20 && picture(head) == null; i++) {
			idle(200);
		}
		assertNotNull(picture(head));
		// Pausing and resuming must not clear the loaded head picture. The wait of 1500 ms gives a
		// late reload time to happen before the second check.
		c.pause().resume();
		idle(1500);
		assertNotNull(picture(head));
	}

	@Test
	public void cameraPhotoIsCroppedAfterTheScreenIsRecreated() {
		signIn(newPhone());
		// Both screens that offer the camera are checked with the same steps.
		cameraAfterRecreate(MyAccountsActivity.class);
		cameraAfterRecreate(AuthSuccessActivity.class);
	}

	@Test
	public void emptyAnswersShowAFailure() throws Exception {
		signIn(newPhone());
		// Each screen's handler gets an empty answer to its request tagged 1. The modify screens
		// must show the failure toast, and the password and phone screens must stay open.
		emptyReply(Robolectric.buildActivity(ModifyAlipayActivity.class).setup().get(), 1);
		assertEquals("请求失败", toast());
		emptyReply(Robolectric.buildActivity(ModifyWXActivity.class).setup().get(), 1);
		assertEquals("请求失败", toast());
		ModifyUserPasswdActivity m = Robolectric.buildActivity(ModifyUserPasswdActivity.class).setup().get();
		emptyReply(m, 1);
		assertEquals("请求失败", toast());
		assertFalse(m.isFinishing());
		BindPhoneActivity p = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		emptyReply(p, 1);
		assertFalse(p.isFinishing());
	}

	@Test
	public void passwordIsChangedWithTheOldOne() {
		String phone = newPhone();
		signIn(phone);
		MyAccountsActivity a = myAccounts();
		a.findViewById(R.id.rl_modify_user_passwd).performClick();
		ModifyUserPasswdActivity m = open(ModifyUserPasswdActivity.class);
		// The old password matches the one signIn registered, 123456.
		type(m, R.id.et_old_passwd, "123456");
		type(m, R.id.et_new_passwd, "654321");
		type(m, R.id.et_sure_new_passwd, "654321");
		tap(m, R.id.tv_sure);
		assertEquals("修改成功", toast());
		assertTrue(m.isFinishing());
		// Checked at the backend: the new password works and the old one no longer does.
		assertTrue(canLogin(phone, "654321"));
		assertFalse(canLogin(phone, "123456"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		String phone = newPhone();
		signIn(phone);
		ModifyUserPasswdActivity m = Robolectric.buildActivity(ModifyUserPasswdActivity.class).setup().get();
		// 999999 differs from the registered 123456, so the change must fail and the old password
		// must keep working.
		type(m, R.id.et_old_passwd, "999999");
		type(m, R.id.et_new_passwd, "654321");
		type(m, R.id.et_sure_new_passwd, "654321");
		tap(m, R.id.tv_sure);
		assertEquals("请求失败", toast());
		assertTrue(canLogin(phone, "123456"));
	}

	@Test
	public void alipayAndWeChatAccountsAreSaved() {
		String uid = signIn(newPhone());
		MyAccountsActivity a = myAccounts();
		a.findViewById(R.id.rl_alipay).performClick();
		ModifyAlipayActivity ali = open(ModifyAlipayActivity.class);
		// The '+' and '@' check that the value reaches the backend unaltered.
		type(ali, R.id.et_account, "li+pets@qq.com");
		tap(ali, R.id.right_text);
		assertEquals("修改成功", toast());
		a.findViewById(R.id.rl_wx).performClick();
		ModifyWXActivity wx = open(ModifyWXActivity.class);
		// Non-ASCII characters must survive the request as well.
		type(wx, R.id.et_account, "wx_小白");
		tap(wx, R.id.right_text);
		assertEquals("修改成功", toast());
		assertEquals("li+pets@qq.com", StubServer.user(uid).zhifubao);
		assertEquals("wx_小白", StubServer.user(uid).weixin);
	}

	@Test
	public void logoutShowsLoginAgain() {
		signIn(newPhone());
		// Keeps its own controller, unlike pcenter, so the same main screen can be stopped and
		// resumed after logout.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main.get().findViewById(R.id.pcenter_wrapper).performClick();
		idle(1000);
		// Drains the screens the main screen started, so the next intent read is the one from the
		// head click.
		while (next() != null) {
		}
		main.get().findViewById(R.id.iv_head).performClick();
		MyAccountsActivity a = open(MyAccountsActivity.class);
		tap(a, R.id.tv_logout);
		assertEquals("退出成功", toast());
		assertTrue(a.isFinishing());
		// Logout must clear the stored uid to an empty string.
		assertEquals("", MyPreferences.getPreferences().getUid());
		// Stops and restarts the main screen, so its state is checked after it comes back to the
		// front.
		main.pause().stop().restart().start().resume();
		assertTrue(main.get().findViewById(R.id.tv_login_signup).isShown());
		// A menu entry that needs a login must now ask for one.
		main.get().findViewById(R.id.fl_fund_manage).performClick();
		assertEquals("请先登录", toast());
	}

	static AccountBindActivity bindings() {
		pcenter().findViewById(R.id.fl_account_bind).performClick();
		return open(AccountBindActivity.class);
	}

	@Test
	public void qqIsBoundThenUnbound() {
		String uid = signIn(newPhone());
		AccountBindActivity b = bindings();
		// signIn registered the user with a phone, so the phone shows as bound and QQ as unbound.
		assertEquals("已绑定", text(b, R.id.account_bind_tv_status_phone));
		assertEquals("未绑定", text(b, R.id.account_bind_tv_status_qq));
		String icon = "http://q.qlogo.cn/g?b=qq&k=xiaohei&s=100";
		// Makes QQ authorisation return this id, nickname and icon. The id is unique to this user.
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.QQ, "qq-" + uid, "小黑", icon);
		tap(b, R.id.account_bind_ll_qq);
		assertEquals("绑定成功", toast());
		assertEquals("已绑定", text(b, R.id.account_bind_tv_status_qq));
		assertEquals("qq-" + uid, StubServer.user(uid).qqUid);
		// Binding also stores the QQ icon as the user's picture at the backend.
		assertEquals(icon, StubServer.user(uid).pic);

		// A second tap on the same row unbinds, because the status now reads bound.
		tap(b, R.id.account_bind_ll_qq);
		assertEquals("解绑成功", toast());
		assertEquals("未绑定", text(b, R.id.account_bind_tv_status_qq));
		assertNull(StubServer.user(uid).qqUid);
	}

	@Test
	public void theLastLoginCannotBeUnbound() {
		String uid = signIn(newPhone());
		AccountBindActivity b = bindings();
		// The phone is this user's only login method, so unbinding it must be refused.
		tap(b, R.id.account_bind_ll_phone);
		assertEquals("至少保留一种登录方式", toast());
		assertEquals("已绑定", text(b, R.id.account_bind_tv_status_phone));
		assertFalse(StubServer.user(uid).mobile.isEmpty());
	}

	@Test
	public void phoneIsBoundToAQqAccount() {
		// Logging in by QQ alone creates a user with no phone; the test then binds a phone to that
		// user.
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.QQ, "qq-" + newPhone(), "阿黄", "");
		tap(LoginTest.loginFromPcenter(), R.id.iv_qq_login);
		String uid = MyPreferences.getPreferences().getUid();
		AccountBindActivity b = bindings();
		assertEquals("未绑定", text(b, R.id.account_bind_tv_status_phone));
		b.findViewById(R.id.account_bind_ll_phone).performClick();
		BindPhoneActivity p = open(BindPhoneActivity.class);
		String phone = newPhone();
		// The '&' in the nickname and the '+' and '&' in the password check that both are encoded
		// in the request.
		type(p, R.id.bind_phone_tv_nick, "阿黄&小白");
		type(p, R.id.bind_phone_tv_phone, phone);
		tap(p, R.id.bind_phone_btn_send_sms);
		assertEquals("验证码发送成功", toast());
		type(p, R.id.bind_phone_tv_captcha, StubServer.smsCode(phone));
		type(p, R.id.bind_phone_tv_pwd, "bind+1&2");
		tap(p, R.id.bind_phone_btn_submit);
		assertEquals("绑定成功", toast());
		assertTrue(p.isFinishing());
		assertEquals(phone, StubServer.user(uid).mobile);
		assertEquals("阿黄&小白", StubServer.user(uid).name);
		// The new phone and password must now log in at the backend.
		assertTrue(canLogin(phone, "bind+1&2"));
	}
}
