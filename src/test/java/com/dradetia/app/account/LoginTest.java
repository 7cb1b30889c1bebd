/*
 * Exercises the login, sign-up and password-reset screens against the backend. QQ and WeChat login
 * go through the share API's platform-user setting, which is reset after each test. When a test
 * needs an existing account, it registers the phone directly at the backend with register. Results
 * are read from the toast, whether the screen is finishing, the uid in MyPreferences, and the
 * backend's user records. Sign-up and password reset hand their phone and password back to the
 * login screen through returnResult.
 */
package com.dradetia.app.account;

import static org.junit.Assert.*;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.ForgetPasswordActivity;
import com.dradetia.app.activity.personalcenter.LoginActivity;
import com.dradetia.app.activity.personalcenter.SignUpActivity;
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

/** Login with phone or QQ/WeChat, sign-up with an SMS code, forgotten password. */
public class LoginTest extends AccountTestBase {

	@After
	public void signOutPlatforms() {
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.QQ, null, null, null);
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.WEIXIN, null, null, null);
	}

	/** registers a phone at the backend, as an earlier sign-up would have */
	static void register(String phone, String password) {
		// Requests a code first, so StubServer.smsCode has a code for this phone to put in the
		// register call.
		shop(Contant.USER_SUFFIX + "act=getverifycode&mobile=" + phone);
		shop(Contant.USER_SUFFIX + "act=user_mobile_register&mobile=" + phone + "&user_name=" + phone
				+ "&password=" + password + "&code=" + StubServer.smsCode(phone));
	}

	/**
	 * Starts from the login and sign-up entry of the logged-out centre and returns the
	 * LoginActivity it opened.
	 */
	static LoginActivity loginFromPcenter() {
		pcenter().findViewById(R.id.tv_login_signup).performClick();
		return open(LoginActivity.class);
	}

	@Test
	public void phoneLoginFromPcenterShowsThePhone() {
		String phone = newPhone();
		register(phone, "abc123");
		// Keeps the main screen's controller so that, after login, the screen can be restarted and
		// checked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
		main.get().findViewById(R.id.pcenter_wrapper).performClick();
		idle(1500);
		// Drains the screens the main screen started, so open reads the intent from the login
		// click.
		while (next() != null) {
		}
		main.get().findViewById(R.id.tv_login_signup).performClick();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_user_name_input, phone);
		type(login, R.id.user_passwd_input, "abc123");
		tap(login, R.id.btn_user_login);
		assertEquals("登录成功", toast());
		assertTrue(login.isFinishing());
		// The stored uid must be the backend id for that phone.
		assertEquals(StubServer.userByPhone(phone).id, MyPreferences.getPreferences().getUid());

		// After coming back to the front, the centre shows the phone as the user name and hides
		// the login entry.
		main.pause().stop().restart().start().resume();
		idle(500);
		assertEquals(phone, text(main.get(), R.id.tv_user_name));
		assertTrue(main.get().findViewById(R.id.tv_user_name).isShown());
		assertFalse(main.get().findViewById(R.id.tv_login_signup).isShown());
	}

	@Test
	public void wrongPasswordIsRefused() {
		String phone = newPhone();
		register(phone, "abc123");
		LoginActivity login = loginFromPcenter();
		type(login, R.id.et_user_name_input, phone);
		// Differs from the registered password by one character.
		type(login, R.id.user_passwd_input, "abc124");
		tap(login, R.id.btn_user_login);
		assertEquals("登录失败", toast());
		assertFalse(login.isFinishing());
		// A refused login leaves the uid empty.
		assertEquals("", MyPreferences.getPreferences().getUid());
	}

	@Test
	public void signUpWithSmsCodeThenLogin() {
		String phone = newPhone();
		LoginActivity login = loginFromPcenter();
		tap(login, R.id.right_text);
		SignUpActivity signUp = open(SignUpActivity.class);
		type(signUp, R.id.et_user_mobile_input, phone);
		tap(signUp, R.id.tv_get_auth_code);
		assertEquals("验证码发送成功", toast());
		type(signUp, R.id.user_passwd_input, "cat+dog12");
		type(signUp, R.id.et_user_verify_code, StubServer.smsCode(phone));
		tap(signUp, R.id.btn_user_signup);
		assertEquals("注册成功", toast());
		assertTrue(signUp.isFinishing());
		// The backend names a new user after its phone.
		assertEquals(phone, StubServer.userByPhone(phone).name);

		// Hands SignUpActivity's result back to the login screen, which must fill in the new phone
		// and password.
		returnResult(login, signUp);
		assertEquals(phone, text(login, R.id.et_user_name_input));
		assertEquals("cat+dog12", text(login, R.id.user_passwd_input));
		tap(login, R.id.btn_user_login);
		assertEquals("登录成功", toast());
		assertEquals(StubServer.userByPhone(phone).id, MyPreferences.getPreferences().getUid());
	}

	@Test
	public void signUpWithWrongCodeOrTakenPhoneFails() {
		String phone = newPhone();
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(signUp, R.id.et_user_mobile_input, phone);
		tap(signUp, R.id.tv_get_auth_code);
		type(signUp, R.id.user_passwd_input, "cat+dog12");
		// Picks a code that cannot be the one sent: 000000, or 111111 if 000000 was the code sent.
		type(signUp, R.id.et_user_verify_code, "000000".equals(StubServer.smsCode(phone)) ? "111111" : "000000");
		tap(signUp, R.id.btn_user_signup);
		assertEquals("注册失败", toast());
		// The failed sign-up must create no user.
		assertNull(StubServer.userByPhone(phone));

		// The phone is now taken, so even with the right code the sign-up must fail.
		register(phone, "first1");
		tap(signUp, R.id.tv_get_auth_code);
		type(signUp, R.id.et_user_verify_code, StubServer.smsCode(phone));
		tap(signUp, R.id.btn_user_signup);
		assertEquals("注册失败", toast());
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		String phone = newPhone();
		register(phone, "old111");
		LoginActivity login = loginFromPcenter();
		tap(login, R.id.tv_forget_passwd);
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
		type(forget, R.id.et_user_name_input, phone);
		tap(forget, R.id.tv_get_auth_code);
		assertEquals("验证码发送成功", toast());
		type(forget, R.id.et_user_verify_code, StubServer.smsCode(phone));
		// The '+', '&' and '#' check that the password is encoded in the request.
		type(forget, R.id.user_passwd_input, "new+2&2#");
		tap(forget, R.id.btn_sure);
		assertEquals("密码重置成功", toast());

		// The reset screen's result must fill the new password into the login form.
		returnResult(login, forget);
		assertEquals("new+2&2#", text(login, R.id.user_passwd_input));
		tap(login, R.id.btn_user_login);
		assertEquals("登录成功", toast());
	}

	@Test
	public void emptyAnswersNeitherCrashNorLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty answers to the requests tagged 1 and 2 must each end in the failure toast.
		emptyReply(login, 1);
		assertEquals("登录失败", toast());
		emptyReply(login, 2);
		assertEquals("登录失败", toast());
		assertFalse(login.isFinishing());
		assertEquals("", MyPreferences.getPreferences().getUid());
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		emptyReply(signUp, 2);
		// An empty answer must not close the sign-up or reset screen.
		assertFalse(signUp.isFinishing());
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		emptyReply(forget, 2);
		assertFalse(forget.isFinishing());
	}

	@Test
	public void qqLoginCreatesThenFindsThePlatformUser() {
		// The query part of the icon URL checks that the URL is stored unchanged.
		String icon = Contant.IP + "files/qq.png?s=100&v=2";
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.QQ, "qq-" + newPhone(), "小白", icon);
		LoginActivity login = loginFromPcenter();
		tap(login, R.id.iv_qq_login);
		assertEquals("第三方登录成功", toast());
		String uid = MyPreferences.getPreferences().getUid();
		assertEquals("小白", StubServer.user(uid).name);
		assertEquals(icon, StubServer.user(uid).pic);
		assertEquals("小白", MyPreferences.getPreferences().getUserName());

		// Clears the local login data; a second QQ login must then find the same backend user
		// rather than create another.
		MyPreferences.getPreferences().clearData();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.iv_qq_login);
		assertEquals(uid, MyPreferences.getPreferences().getUid());
	}

	@Test
	public void weChatLoginCancelledKeepsLoggedOut() {
		LoginActivity login = loginFromPcenter();
		// With no WeChat user set, the login must end with the cancel toast and leave the user
		// logged out.
		tap(login, R.id.iv_wx_login);
		assertEquals("登录取消", toast());
		assertFalse(login.isFinishing());
		assertEquals("", MyPreferences.getPreferences().getUid());
	}
}
