/*
 * Runs the account flows end to end against the in-process backend. They cover logging in from the
 * home screen's me tab, registering with an SMS code, resetting the password and registering the
 * push device token. Each test types into real views, taps buttons and follows started intents
 * with the AppRun helpers. It then checks both what Preferences stored and what the backend's
 * tables hold, such as the token-to-uid map and the password hash. The SMS countdowns are marked
 * finished by hand before the next step.
 */
package cn.sydazo.fanli.user.login.ui;

import static cn.sydazo.fanli.main.ui.AppRun.follow;
import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.type;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.main.ui.AppRun.waitForTip;
import static cn.sydazo.fanli.user.login.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.Md5Util;
import cn.sydazo.fanli.common.utils.CountdownTask;
import cn.sydazo.fanli.main.ui.AdvertiseDetailActivity;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.user.personal.ui.UserDetailActivity;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset the password, push registration, from the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void logInFromHomeStoresSessionAndProfile() throws Exception {
		AppHomeActivity home = AppRun.home();
		tap(home, R.id.me);
		UserLoginActivity login = follow(home, UserLoginActivity.class);
		type(login, R.id.user_name, Backend.SEED_PHONE);
		type(login, R.id.user_pwd, Backend.SEED_PASSWORD);
		tap(login, R.id.login);

		// Both conditions come from requests made after the login answer, push registration and
		// the profile, so the wait covers both.
		waitFor(() -> "SUCCESS".equals(Preferences.getValue("UmengReg")) && !Preferences.getRealName().isEmpty());
		assertTrue(login.isFinishing());
		assertEquals("0", Preferences.getLoginStatus());
		assertEquals(String.valueOf(Backend.SEED_UID), Preferences.getUid());
		// The backend's tokens table maps each issued token to a uid, and the stored token must
		// map to the seed user.
		assertEquals(Backend.SEED_UID, Backend.db().getJSONObject("tokens").getIntValue(Preferences.getToken()));
		JSONObject u = user(Backend.SEED_PHONE);
		assertEquals(u.getString("name"), Preferences.getRealName());
		assertEquals(u.getString("company"), Preferences.getCompanyName());
		assertEquals(Backend.SEED_PHONE, Preferences.getPhoneNumber());
		assertEquals(2, u.getIntValue("dtype"));
	}

	@Test
	public void registerOpensProfileEditorWithTip() throws Exception {
		UserLoginActivity login = login();
		tap(login, R.id.registered_user);
		RegisteredActivity reg = follow(login, RegisteredActivity.class);
		// Opening registration finishes the login screen, so back from registration does not
		// return to it.
		assertTrue(login.isFinishing());

		tap(reg, R.id.agreement_txt);
		Intent page = AppRun.nextStarted(reg, 1000);
		assertEquals(AdvertiseDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("用户协议", page.getStringExtra("title"));

		String code = requestCode(reg, NEW_PHONE);
		TextView smsCode = (TextView) reg.findViewById(R.id.sms_code);
		// Once a code is requested, the code button shows the remaining seconds.
		waitFor(() -> smsCode.getText().toString().equals("剩余59s"));
		// The countdown's flag is set directly instead of waiting for it to run out.
		reg.countDown.finished = true;
		type(reg, R.id.user_sms, code);
		type(reg, R.id.user_pwd, "abc12345");
		type(reg, R.id.user_qq, "55555");
		tap(reg, R.id.registered);

		Intent detail = AppRun.nextStarted(reg, 15000);
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("tip", false));
		assertTrue(reg.isFinishing());
		JSONObject u = user(NEW_PHONE);
		// The backend stores the MD5 of the typed password, not the text.
		assertEquals(Md5Util.md5("abc12345"), u.getString("password"));
		assertEquals("55555", u.getString("qq"));
		assertEquals(u.getString("uid"), Preferences.getUid());
		assertEquals(u.getIntValue("uid"), Backend.db().getJSONObject("tokens").getIntValue(Preferences.getToken()));
		// The phone number and device type arrive after registration through later work, hence a
		// wait rather than an assertion.
		waitFor(() -> NEW_PHONE.equals(Preferences.getPhoneNumber()) && u.getIntValue("dtype") == 2);
		assertEquals("55555", Preferences.getQq());
		Robolectric.buildActivity(UserDetailActivity.class, detail).setup();
		// Building UserDetailActivity with tip set to true shows the 请完善个人资料 toast on creation.
		assertEquals("请完善个人资料", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordWithSmsCode() throws Exception {
		UserLoginActivity login = login();
		tap(login, R.id.forgot_password);
		ResetPasswordActivity reset = follow(login, ResetPasswordActivity.class);

		String code = requestCode(reset, Backend.SEED_PHONE);
		reset.countDown.finished = true;
		type(reset, R.id.user_sms, code);
		type(reset, R.id.user_pwd, "654321");
		tap(reset, R.id.confirm);

		// The success toast comes from the server's answer, so it is awaited rather than read at
		// once.
		waitForTip("修改成功");
		assertEquals(Md5Util.md5("654321"), user(Backend.SEED_PHONE).getString("password"));
	}

	@Test
	public void homeRegistersPushTokenOfLoggedInUserAndDisablesPushWhenLoggedOut() throws Exception {
		// A session is stored before home starts, so its push registration runs for the seed user.
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		Preferences.setLoginStatus("0");
		AppHomeActivity home = AppRun.home();

		JSONObject u = user(Backend.SEED_PHONE);
		// The device token must be non-empty and equal to what the backend saved for the user,
		// which proves the upload finished.
		waitFor(() -> !Preferences.getDeviceToken().isEmpty() && Preferences.getDeviceToken().equals(u.getString("dtoken")));
		assertEquals(UmengRegistrar.getRegistrationId(home), u.getString("dtoken"));
		assertEquals(2, u.getIntValue("dtype"));

		// With the uid cleared, refreshPushState treats the user as logged out, and the Umeng
		// registration id becomes empty.
		Preferences.setUid("");
		home.refreshPushState();
		assertEquals("", UmengRegistrar.getRegistrationId(home));
	}

	@Test
	public void countdownStartedWithoutArgumentsCounts() throws Exception {
		TextView label = new TextView(AppRun.context());
		// Started by execute() with no arguments, the task must still count down from its
		// constructor's start, 2, and show 剩余1s.
		new CountdownTask(label, 2, false).execute();
		waitFor(() -> "剩余1s".equals(label.getText().toString()));
	}
}
