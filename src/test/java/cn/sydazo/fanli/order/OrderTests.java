/*
 * Shared steps that the order tests import statically. login prepares the session and openOrderTab
 * builds the personal centre on its order tab, waiting for rows. list and drawable read what the
 * tab shows. login must run before openOrderTab, because the tab's first request uses the token
 * and uid that login stores.
 */
package cn.sydazo.fanli.order;

import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the order tests: a logged-in seeded user, the order tab. */
final class OrderTests {

	/** Backend up and reset; the seeded user logged in with the start-up data stored. */
	static void login() throws Exception {
		AppRun.reset();
		// getInstance is called with the application before the static setters that follow it.
		Preferences.getInstance(RuntimeEnvironment.getApplication());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		// The location and goods tables are stored wrapped as {"data":[...]}, the same shape that
		// PickerTestBase.data builds.
		Preferences.setLocation("{\"data\":" + Backend.db().getJSONArray("location").toJSONString() + "}");
		Preferences.setGoodType("{\"data\":" + Backend.db().getJSONArray("goodsc").toJSONString() + "}");
	}

	/** The personal centre on the order tab, as the home icon dd opens it, with its first page loaded. */
	static UserInfoActivity openOrderTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		// pageIndex 1 opens the order tab, while WtfhFragmentTest uses 2 for the post-cargo tab.
		intent.putExtra("pageIndex", 1);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// Returns only after the first page shows at least one row, so callers can read rows at
		// once.
		waitFor(() -> rows(list(a)) > 0);
		return a;
	}

	static XListView list(Activity a) {
		// Uses ship_list when the activity has no order_list.
		return (XListView) a.findViewById(a.findViewById(R.id.order_list) != null ? R.id.order_list : R.id.ship_list);
	}

	static int drawable(View root, int id) {
		// Reads the resource id that an ImageView's drawable came from, which is how the tests
		// compare status icons.
		return shadowOf(((android.widget.ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

}
