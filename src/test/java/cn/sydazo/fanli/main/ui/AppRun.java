/*
 * Test helpers that drive the app's activities under Robolectric the way the device would. reset
 * returns the fake backend and the app's long-lived statics to a known state and must run before
 * each test. launch builds an activity from an intent, and nextStarted or follow then pick up the
 * intent it started. Those intents are chained into the next launch to walk a screen flow. Every
 * wait runs the main looper in a poll loop, so work posted by background answers reaches the
 * screens.
 */
package cn.sydazo.fanli.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.http.HttpClient;
import cn.sydazo.fanli.common.pull.NetConnectionChangeReceiver;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The host's part in tests: starts the app from its launcher intent and follows the screens it opens. */
public class AppRun {

	/** Fresh backend state and the statics that outlive a test. */
	public static void reset() throws Exception {
		// The backend is started before it is reset, so a test can call reset without having
		// started the backend itself.
		Backend.start();
		Backend.reset();
		// The last test's requests are dropped, so no late answer reaches this test's screens.
		Field f = ApiClient.class.getDeclaredField("instance");
		f.setAccessible(true);
		// A null instance means no client was built yet, so there is no queue to stop.
		ApiClient last = (ApiClient) f.get(null);
		if (last != null) {
			Field client = ApiClient.class.getDeclaredField("httpClient");
			client.setAccessible(true);
			Field queue = HttpClient.class.getDeclaredField("queue");
			queue.setAccessible(true);
			RequestQueue requests = (RequestQueue) queue.get(client.get(last));
			// The predicate accepts every request, so the whole queue is cancelled before it is
			// stopped.
			requests.cancelAll(request -> true);
			requests.stop();
		}
		// Clearing the singleton makes the next ApiClient use build a new client with a fresh
		// queue.
		f.set(null, null);
		Field dialog = DialogUtils.class.getDeclaredField("progressDialog"); // outlives the test's activities
		dialog.setAccessible(true);
		dialog.set(null, null);
		// These statics keep their values between tests, so each is restored to its starting
		// value: network up, no session or connectivity handler, and no pending exit.
		UILApplication.networkAvailable = true;
		HttpClient.sessionHandler = null;
		NetConnectionChangeReceiver.handler = null;
		AppHomeActivity.exitPending = false;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static Intent launcherIntent() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		// The activity class comes from the intent's component name, so the intent must name an
		// explicit component.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		// Idling the looper runs what the activity posted while it started, before the caller
		// looks at it.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The looper is idled before each check, so a condition that posted work makes true is
			// seen at once. Even with millis 0 the condition is checked once.
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			// The 50 ms sleep gives background threads such as HTTP answers time to post their
			// results.
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void waitFor(BooleanSupplier done) {
		try {
			assertTrue("timed out", waitFor(done, 15000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the tip (a toast) with this text. */
	public static void waitForTip(String text) throws InterruptedException {
		// The wait's result is ignored, so on a timeout the assertion below fails with the toast
		// actually shown.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Data rows of an XListView (without its header and footer). */
	public static int rows(XListView list) {
		// With a null adapter the count is 0. For example, 5 adapter items with one header and one
		// footer give 3 data rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of data row i (0-based), bound by the list's adapter. */
	public static View row(XListView list, int i) {
		// Position i + 1 skips the header at adapter position 0. Data row 0 is adapter item 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Taps data row i, as a finger on the list would. */
	public static void tapRow(XListView list, int i) {
		// The list's item-click listener gets the same header-shifted position and id that a real
		// tap would give.
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	/** Starts the screen the given one started last, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		Intent next = nextStarted(from, 5000);
		// A missing intent gives null here, so the check fails with a message instead of a
		// NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The next activity the screen started, waiting for it up to the given time (null if none). */
	public static Intent nextStarted(Activity a, long millis) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it took. getNextStartedActivity removes that
		// intent from the shadow's queue, so each intent is returned once.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** A later run (guide already seen): splash, then the home screen it opens. */
	public static AppHomeActivity home() throws Exception {
		// Preferences is set up with the context before the flag is written. With the guide off,
		// the splash opens home directly.
		Preferences.getInstance(context());
		Preferences.setGuidAdjust(false);
		AppStartActivity splash = launch(launcherIntent());
		return launch(nextStarted(splash, 15000));
	}

	/** Takes the device off line or back on line (wifi), as the connectivity service reports it. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setDefaultNetworkActive(online);
		// Mobile is always shown disconnected, so the wifi entry alone decides whether the device
		// is on line.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, online,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
