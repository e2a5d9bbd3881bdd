/*
 * Shared steps for the find-ships tests. login resets the in-process backend and writes the seeded
 * session, location and ship-type data into Preferences. openShipTab builds the personal centre on
 * its find-ships tab and waits for the first page. top, find and list look views up only in the
 * newest child of the tab container, so a screen left beneath it never answers. ships flattens the
 * rows into a comparable string, and started checks and consumes an activity's next started
 * intent.
 */
package cn.sydazo.fanli.shipsearch;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the find-ships tests: a logged-in seeded user, the find-ships tab. */
final class ShipTests {

	/** Backend up and reset; the seeded user logged in with the start-up data stored. */
	static void login() throws Exception {
		AppRun.reset();
		// getInstance is called with the application context before the static setters below are
		// used.
		Preferences.getInstance(RuntimeEnvironment.getApplication());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		// Status "0" is the value AccountJobsTest finds stored after a real login.
		Preferences.setLoginStatus("0");
		Preferences.setLocation(data("location"));
		Preferences.setShipTypes(data("shipc"));
	}

	private static String data(String table) {
		// Wraps a seeded table as {"data":[...]}, the shape the location and ship-type setters are
		// given here.
		return "{\"data\":" + Backend.db().getJSONArray(table).toJSONString() + "}";
	}

	/** The personal centre on the find-ships tab, as the home icon zc opens it, with its first page loaded. */
	static UserInfoActivity openShipTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		// Page index 3 selects the find-ships tab, the same extra the home icon zc sends.
		intent.putExtra("pageIndex", 3);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// At least one row means the first page has been fetched and bound.
		waitFor(() -> list(a) != null && rows(list(a)) > 0);
		return a;
	}

	/**
	 * The view of the screen shown in the tab's container: the last one added. Support-v4 r7's
	 * replace() can leave an earlier fragment beneath it (it skips one while removing several).
	 */
	static View top(Activity a) {
		ViewGroup c = (ViewGroup) a.findViewById(R.id.supply_fragment);
		return c == null || c.getChildCount() == 0 ? null : c.getChildAt(c.getChildCount() - 1);
	}

	/** A view of the shown picker or list. */
	static View find(Activity a, int id) {
		View t = top(a);
		return t == null ? null : t.findViewById(id);
	}

	static XListView list(Activity a) {
		return (XListView) find(a, R.id.supply_list);
	}

	/** The ship numbers of the shown rows, in order, e.g. "苏宁货1001,皖芜湖3003". */
	static String ships(Activity a) {
		XListView list = list(a);
		if (list == null) return "";
		StringBuilder b = new StringBuilder();
		// The regex drops everything from the first space of the ship number label, keeping only
		// the number.
		for (int i = 0; i < rows(list); i++)
			b.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.ship_no).replaceAll(" .*", ""));
		return b.toString();
	}

	/** The activity the given one started last, checked to be of the type, not yet started. */
	static Intent started(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A null intent, one without a component, or one for another class all fail with the
		// intent printed; getNextStartedActivity consumes the intent, so each start can be checked
		// once.
		if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()))
			fail("did not start " + type.getSimpleName() + ": " + next);
		return next;
	}

}
