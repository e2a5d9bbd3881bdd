/*
 * Tests the home screen, each starting from the splash through AppRun.home after AppRun.reset has
 * cleared earlier state. The tests tap banners and icons and check which intent the screen starts,
 * using the fake backend's seed user, ads and version data. They also change that backend's data
 * or the network state mid-test to drive the screen's retry, reconnect, version-popup and
 * session-expiry paths.
 */
package cn.sydazo.fanli.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.user.login.ui.UserLoginActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home screen jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
	}

	/**
	 * Login status "0" counts as logged in; the icon test later sets "1" and gets the login screen
	 * again.
	 */
	private static void logIn(String token) {
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		Preferences.setLoginStatus("0");
		Preferences.setToken(token);
	}

	private static Intent click(AppHomeActivity home, int id) throws Exception {
		home.findViewById(id).performClick();
		// The 100 ms wait returns null when the click starts nothing, which the offline checks
		// rely on.
		return AppRun.nextStarted(home, 100);
	}

	@Test
	public void adTapOpensItsPageAndBackCloses() throws Exception {
		AppHomeActivity home = AppRun.home();
		View banner = home.findViewById(R.id.page_banner_view);
		assertEquals(3, home.advertises.size());
		// Banner pages carry their index as a view tag, so tag 0 is the first ad's page.
		banner.findViewWithTag(0).performClick();
		Intent page = AppRun.nextStarted(home, 1000);
		assertEquals(AdvertiseDetailActivity.class.getName(), page.getComponent().getClassName());

		AdvertiseDetailActivity detail = AppRun.launch(page);
		assertEquals("运力充足", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(Backend.BASE + "/res/page/ad1",
				shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl());
		detail.findViewById(R.id.iv_goBack).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void adWithShortLinkOrOfflineOpensNothing() throws Exception {
		AppHomeActivity home = AppRun.home();
		ViewPager banner = (ViewPager) home.findViewById(R.id.page_banner_view);
		// The pager only builds pages near the current one, so it is moved to page 2 first and the
		// page's view is polled for.
		banner.setCurrentItem(2, false);
		assertTrue(AppRun.waitFor(() -> banner.findViewWithTag(2) != null, 1000));
		banner.findViewWithTag(2).performClick();
		assertNull(AppRun.nextStarted(home, 300));

		// With the network flag off, even an ad with a full link opens nothing and shows the
		// network tip.
		UILApplication.networkAvailable = false;
		banner.findViewWithTag(1).performClick();
		assertNull(AppRun.nextStarted(home, 300));
		assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iconsOpenLoginUntilLoggedInThenTheirScreens() throws Exception {
		AppHomeActivity home = AppRun.home();
		assertEquals(UserLoginActivity.class.getName(), click(home, R.id.me).getComponent().getClassName());
		assertEquals(UserLoginActivity.class.getName(), click(home, R.id.czdw).getComponent().getClassName());

		logIn(Backend.SEED_TOKEN);
		int[] icons = {R.id.me, R.id.dd, R.id.wtfh, R.id.zc};
		// Each icon's pageIndex is its place in the array: me 0, dd 1, wtfh 2, zc 3.
		for (int i = 0; i < icons.length; i++) {
			Intent tab = click(home, icons[i]);
			assertEquals(UserInfoActivity.class.getName(), tab.getComponent().getClassName());
			assertEquals(i, tab.getIntExtra("pageIndex", -1));
		}
		Intent dial = click(home, R.id.lxwm);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Contact starts the dialer with the number already filled in, not a call.
		assertEquals("tel:4000000000", dial.getDataString());

		AppHelpActivity help = AppRun.launch(click(home, R.id.czdw));
		assertEquals("帮助", ((TextView) help.findViewById(R.id.title)).getText().toString());
		assertEquals(Backend.BASE + "/res/page/help",
				shadowOf((WebView) help.findViewById(R.id.wv_detail)).getLastLoadedUrl());
		help.findViewById(R.id.iv_goBack).performClick();
		assertTrue(help.isFinishing());

		// Status "1" counts as logged out, so a protected icon goes back to login.
		Preferences.setLoginStatus("1");
		assertEquals(UserLoginActivity.class.getName(), click(home, R.id.wtfh).getComponent().getClassName());

		UILApplication.networkAvailable = false;
		assertNull(click(home, R.id.dd));
		assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pressedIconShrinksToItsRatio() throws Exception {
		AppHomeActivity home = AppRun.home();
		ImageView icon = (ImageView) home.findViewById(R.id.me);
		// A down event at (1, 1) is enough to start the press animation, which runs once the
		// looper is idled.
		icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		float[] m = new float[9];
		icon.getImageMatrix().getValues(m);
		// The image matrix's x scale shows how far the icon shrank: 0.85 of its size.
		assertEquals(0.85f, m[Matrix.MSCALE_X], 0.001f);
	}

	@Test
	@Config(shadows = LegacyStorageDownloadRequest.class)
	public void newerVersionPopupDownloadsOnYes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A stale apk is placed in the Trinea folder so the test can check that accepting the
		// update deletes it.
		File old = new File(Environment.getExternalStorageDirectory(), "Trinea/old.apk");
		old.getParentFile().mkdirs();
		old.createNewFile();
		// Backend version 2 is seen as newer than the installed app, so home shows the update
		// popup.
		Backend.setVersion(2);
		AppHomeActivity home = AppRun.home();
		View yes = home.versionPopup.contentView.findViewById(R.id.tv_yes);
		// The version check answers asynchronously, so the popup's attachment is polled for.
		assertTrue(AppRun.waitFor(() -> yes.isAttachedToWindow(), 5000));
		assertEquals(Backend.BASE + "/res/fanli.apk", home.apkUrl);

		yes.performClick();
		assertFalse(yes.isAttachedToWindow());
		assertFalse(old.exists());
		DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(0));
		assertEquals(home.apkUrl, request.getUri().toString());
		// The request saves to the Trinea folder under external storage, which the legacy-storage
		// shadow lets the app create.
		assertTrue(request.getDestination().getPath().endsWith("/Trinea/fanli.apk"));
	}

	@Test
	public void newerVersionPopupClosesOnNo() throws Exception {
		Backend.setVersion(2);
		AppHomeActivity home = AppRun.home();
		View no = home.versionPopup.contentView.findViewById(R.id.tv_no);
		assertTrue(AppRun.waitFor(() -> no.isAttachedToWindow(), 5000));
		no.performClick();
		assertFalse(no.isAttachedToWindow());
		DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
	}

	@Test
	public void currentVersionShowsNoPopup() throws Exception {
		Backend.setVersion(1);
		AppHomeActivity home = AppRun.home();
		// The condition never holds, so this only runs the looper for 1.5 s, giving a late version
		// answer time to show a popup.
		AppRun.waitFor(() -> false, 1500);
		assertNull(home.apkUrl);
		assertFalse(home.versionPopup.contentView.isAttachedToWindow());
	}

	@Test
	public void reconnectOnHomeFetchesStartupData() throws Exception {
		AppRun.setOnline(false);
		AppHomeActivity home = AppRun.home();
		// An offline start makes no start-up requests, so the stored location stays empty.
		assertEquals("", Preferences.getLocation());

		JSONObject apps = Backend.db().getJSONObject("apps");
		JSONObject app;
		synchronized (Backend.class) {
			// Removing the app entry makes the help request fail. The change is made while holding
			// the Backend class lock, so it does not interleave with code that holds the same
			// lock.
			app = (JSONObject) apps.remove("fanli");
		}
		AppRun.setOnline(true);
		// The broadcast reaches the app's connectivity receiver, which re-runs the start-up
		// requests now that wifi is up.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> Preferences.getLocation().contains("data")
				&& Preferences.getAdvertisements().contains("data"), 5000));
		assertTrue(UILApplication.networkAvailable);
		// Location and ads were stored, but help is still empty because its request failed.
		assertEquals("", Preferences.getHelpUrl());

		// A failed help request is sent again until it succeeds.
		synchronized (Backend.class) {
			apps.put("fanli", app);
		}
		assertTrue(AppRun.waitFor(() -> Preferences.getHelpUrl().contains("data"), 5000));
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() throws Exception {
		AppHomeActivity home = AppRun.home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.exit_application), ShadowToast.getTextOfLatestToast());
		// The pending flag clears within 3 s, so the next press counts as a first press again and
		// only shows the tip.
		assertTrue(AppRun.waitFor(() -> !AppHomeActivity.exitPending, 3000));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		SecurityManager sm = System.getSecurityManager();
		// The manager turns System.exit into a SecurityException that the test can catch.
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means the third press never called exit.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// The activity is finished before exit is called.
		assertTrue(home.isFinishing());
	}

	@Test
	public void expiredSessionShowsTipAndOpensLogin() throws Exception {
		// The backend does not accept this token, so the first authenticated request reports an
		// expired session; up to 8 s is allowed for that.
		logIn("expired-token");
		AppHomeActivity home = AppRun.home();
		Intent login = AppRun.nextStarted(home, 8000);
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}
}
