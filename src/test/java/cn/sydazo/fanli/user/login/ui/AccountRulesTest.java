/*
 * Checks the input rules of the login, registration and password reset screens, and how they show
 * the backend's refusals. Local checks run table-style: each case types the fields, taps the
 * button and compares the latest toast. The end state then shows nothing reached the server: no
 * token stored, no user created. Server answers are awaited with waitForTip, and the backend's
 * tables confirm a wrong code leaves users and passwords as they were.
 */
package cn.sydazo.fanli.user.login.ui;

import static cn.sydazo.fanli.main.ui.AppRun.follow;
import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.type;
import static cn.sydazo.fanli.main.ui.AppRun.waitForTip;
import static cn.sydazo.fanli.user.login.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.Md5Util;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The input rules of the account screens and the server's error answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void loginChecksPhoneAndPasswordAndEyeTogglesPassword() throws Exception {
		UserLoginActivity a = login();
		// Rows are phone, password and expected toast, and each breaks one rule: 23800138000 has
		// eleven digits yet is refused, 1380013800 has ten, and passwords of 5 and 21 characters
		// fall just outside 6 to 20.
		String[][] cases = {{"", "123456", "请输入手机号"}, {"23800138000", "123456", "请输入正确的手机号"},
				{"1380013800", "123456", "请输入正确的手机号"}, {Backend.SEED_PHONE, "", "请输入密码"},
				{Backend.SEED_PHONE, "12345", "密码长度为6-20位，请重新输入"},
				{Backend.SEED_PHONE, "123456789012345678901", "密码长度为6-20位，请重新输入"}};
		for (String[] c : cases) {
			type(a, R.id.user_name, c[0]);
			type(a, R.id.user_pwd, c[1]);
			tap(a, R.id.login);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No case reached the server, so no token was stored.
		assertEquals("", Preferences.getToken());

		EditText pwd = (EditText) a.findViewById(R.id.user_pwd);
		ImageView eye = (ImageView) a.findViewById(R.id.iv_xsmm);
		// Each tap flips the password field between plain and masked text and swaps the eye icon
		// to match: xsmm while shown, ycmm while hidden.
		tap(a, R.id.iv_xsmm);
		assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.xsmm, shadowOf(eye.getBackground()).getCreatedFromResId());
		tap(a, R.id.iv_xsmm);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.ycmm, shadowOf(eye.getBackground()).getCreatedFromResId());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		UserLoginActivity a = login();
		type(a, R.id.user_name, Backend.SEED_PHONE);
		type(a, R.id.user_pwd, "wrong-pass");
		tap(a, R.id.login);
		waitForTip("手机号或密码错误");
		// A refused login keeps the screen open and stores no token.
		assertFalse(a.isFinishing());
		assertEquals("", Preferences.getToken());
	}

	@Test
	public void registerChecksInputAndAgreement() throws Exception {
		RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// Rows are phone, password, SMS code and expected toast; 12345 is one digit short of the
		// six-digit codes used here.
		String[][] cases = {{"", "123456", "123456", "请输入手机号"}, {"123", "123456", "123456", "请输入正确的手机号"},
				{NEW_PHONE, "", "123456", "请输入密码"}, {NEW_PHONE, "123", "123456", "密码长度为6-20位，请重新输入"},
				{NEW_PHONE, "123456", "", "请输入验证码"}, {NEW_PHONE, "123456", "12345", "请输入正确验证码"}};
		for (String[] c : cases) {
			type(a, R.id.user_phone, c[0]);
			type(a, R.id.user_pwd, c[1]);
			type(a, R.id.user_sms, c[2]);
			tap(a, R.id.registered);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.user_sms, "123456");
		// With every field valid, tapping ll_agreement leaves the box unchecked
		// (zhuce_icon_no_17), so only the agreement rule blocks registration.
		tap(a, R.id.ll_agreement);
		tap(a, R.id.registered);
		assertEquals("注册请同意用户协议", ShadowToast.getTextOfLatestToast());
		ImageView box = (ImageView) a.findViewById(R.id.agreement_checkbox);
		assertEquals(R.drawable.zhuce_icon_no_17, shadowOf(box.getBackground()).getCreatedFromResId());
		// None of the refused attempts created the user.
		assertNull(user(NEW_PHONE));
	}

	@Test
	public void registerWithWrongCodeShowsServerMessage() throws Exception {
		RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		String code = requestCode(a, NEW_PHONE);
		a.countDown.finished = true;
		// The typed code is chosen to differ from the one the backend sent, whichever it was.
		type(a, R.id.user_sms, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.user_pwd, "123456");
		tap(a, R.id.registered);
		waitForTip("验证码错误");
		assertFalse(a.isFinishing());
		assertNull(user(NEW_PHONE));
	}

	@Test
	public void registeredNumberGoesToLoginWithPhoneFilled() throws Exception {
		RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(a, R.id.user_phone, "13900000101");
		tap(a, R.id.sms_code);
		// A number already registered on the ship side gets this message and the screen stays.
		waitForTip("该手机号已注册，请到船端登录！！");

		type(a, R.id.user_phone, Backend.SEED_PHONE);
		tap(a, R.id.sms_code);
		waitForTip("该手机号已注册，请登录！！");
		// Running the main looper two seconds ahead releases the delayed move to the login screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		UserLoginActivity login = follow(a, UserLoginActivity.class);
		assertTrue(a.isFinishing());
		assertEquals(Backend.SEED_PHONE, ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		// A number that is already registered never gets an SMS code.
		assertNull(Backend.lastCode(Backend.SEED_PHONE));
		// A later start reaches this login screen through onNewIntent instead of stacking another.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				a.getPackageManager().getActivityInfo(login.getComponentName(), 0).launchMode);
	}

	@Test
	public void resetRejectsUnknownAndShipNumbersAndWrongCode() throws Exception {
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(a, R.id.user_phone, NEW_PHONE);
		tap(a, R.id.sms_code);
		waitForTip("您输入的手机号尚未注册,请确认后重新输入！！");
		type(a, R.id.user_phone, "13900000101");
		tap(a, R.id.sms_code);
		// A ship-side account is refused by the reset screen too, before any code is sent.
		waitForTip("您输入的手机号不是货端账号,请确认后重新输入！！");

		String code = requestCode(a, Backend.SEED_PHONE);
		a.countDown.finished = true;
		type(a, R.id.user_sms, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.user_pwd, "654321");
		tap(a, R.id.confirm);
		waitForTip("验证码错误");
		// The stored hash is still that of the seed password, so the wrong code changed nothing.
		assertEquals(Md5Util.md5(Backend.SEED_PASSWORD), user(Backend.SEED_PHONE).getString("password"));
	}
}
