/*
 * Shared steps for the login-side tests. They give each test a fresh run and preferences, open the
 * login screen, find an account row by phone number in the backend's users list, and ask for an
 * SMS code by typing the number and tapping. After the confirmation tip appears, they return the
 * code the backend recorded for that number.
 */
package cn.sydazo.fanli.user.login.ui;

import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.type;
import static cn.sydazo.fanli.main.ui.AppRun.waitForTip;

import android.app.Activity;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.main.ui.AppRun;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;

/** Shared steps of the account tests: fresh state, typing, tapping, waiting for Volley. */
final class AccountSteps {

	static final String NEW_PHONE = "13700000001";

	static void reset() throws Exception {
		// Runs first so that the preferences fetched on the next line use the context of the run
		// that was just reset.
		AppRun.reset();
		Preferences.getInstance(AppRun.context());
	}

	/** The login screen as a logged-out home opens it. */
	static UserLoginActivity login() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** The stand-in's account row for the number, or null. */
	static JSONObject user(String mobile) {
		// Linear scan returning the first row with this number. The mobile argument must not be
		// null, because equals is called on it.
		for (Object o : Backend.db().getJSONArray("users"))
			if (mobile.equals(((JSONObject) o).getString("mobile"))) return (JSONObject) o;
		return null;
	}

	/** Asks for an SMS code on the register or reset screen; returns the code the gateway sent. */
	static String requestCode(Activity a, String phone) throws InterruptedException {
		type(a, R.id.user_phone, phone);
		tap(a, R.id.sms_code);
		// Waiting for the tip before reading the code keeps the read from happening before the
		// backend has answered the request.
		waitForTip("验证码已发送，请注意查收");
		return Backend.lastCode(phone);
	}
}
