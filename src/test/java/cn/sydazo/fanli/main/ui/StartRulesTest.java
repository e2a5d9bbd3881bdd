/*
 * Tests the splash screen's start rules, each after AppRun.reset with the guide turned off so the
 * splash goes straight on to home. By changing the network state or the fake backend's data, the
 * tests check how the next-screen delay, the start-up request retries and a reconnect broadcast
 * decide when home opens and what gets stored.
 */
package cn.sydazo.fanli.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the start rests on: offline start, retried start-up requests, reconnect on the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		Preferences.setGuidAdjust(false);
	}

	@Test
	public void offlineStartGoesHomeAfterThreeSecondsWithoutRequests() throws Exception {
		AppRun.setOnline(false);
		// Time is measured from before the launch, so the check covers the splash's whole wait of
		// at least 3 s.
		long t0 = System.currentTimeMillis();
		AppStartActivity splash = AppRun.launch(AppRun.launcherIntent());
		Intent next = AppRun.nextStarted(splash, 6000);
		assertTrue(System.currentTimeMillis() - t0 >= 3000);
		assertEquals(AppHomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(UILApplication.networkAvailable);
		// No request was sent, so location and ads stay empty.
		assertEquals("", Preferences.getLocation());
		assertEquals("", Preferences.getAdvertisements());
	}

	@Test
	public void failingStartupRequestIsRetried() throws Exception {
		JSONObject apps = Backend.db().getJSONObject("apps");
		JSONObject app;
		synchronized (Backend.class) {
			// Without the app entry the start-up request fails, and the splash keeps retrying
			// instead of going home.
			app = (JSONObject) apps.remove("fanli");
		}
		AppStartActivity splash = AppRun.launch(AppRun.launcherIntent());
		// No home within 4 s shows that a failed start-up request holds the splash, even after the
		// 3 s an offline start waits.
		assertNull(AppRun.nextStarted(splash, 4000));
		assertEquals("", Preferences.getHelpUrl());

		synchronized (Backend.class) {
			apps.put("fanli", app);
		}
		// Once the entry is back, a retry succeeds and home follows; up to 12 s is allowed for the
		// retry to come round.
		Intent next = AppRun.nextStarted(splash, 12000);
		assertEquals(AppHomeActivity.class.getName(), next.getComponent().getClassName());
		// The help URL is stored as the whole JSON answer, so its data field is read out.
		assertEquals(Backend.BASE + "/res/page/help", new org.json.JSONObject(Preferences.getHelpUrl()).getString("data"));
	}

	@Test
	public void reconnectOnSplashFetchesStartupData() throws Exception {
		AppRun.setOnline(false);
		AppStartActivity splash = AppRun.launch(AppRun.launcherIntent());
		AppRun.setOnline(true);
		// The splash's receiver fetches the start-up data again and then goes home, as the check
		// below shows.
		splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> Preferences.getLocation().contains("data")
				&& Preferences.getHelpUrl().contains("data"), 5000));
		assertTrue(UILApplication.networkAvailable);
		assertEquals(AppHomeActivity.class.getName(), AppRun.nextStarted(splash, 5000).getComponent().getClassName());
	}
}
