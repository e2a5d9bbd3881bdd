package cn.sydazo.fanli.order;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the order tests: a logged-in seeded user, the order tab, waiting for Volley. */
final class OrderTests {

	/** Backend up and reset; the seeded user logged in with the start-up data stored. */
	static void login() throws Exception {
		AppRun.reset();
		Preferences.getInstance(RuntimeEnvironment.getApplication());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUserSecret(String.valueOf(Backend.SEED_UID));
		Preferences.setLocation("{\"data\":" + Backend.db().getJSONArray("location").toJSONString() + "}");
		Preferences.setGoodType("{\"data\":" + Backend.db().getJSONArray("goodsc").toJSONString() + "}");
	}

	/** The personal centre on the order tab, as the home icon dd opens it, with its first page loaded. */
	static UserInfoActivity openOrderTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		intent.putExtra("pageIndex", 1);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		waitFor(() -> rows(list(a)) > 0);
		return a;
	}

	static XListView list(Activity a) {
		return (XListView) a.findViewById(a.findViewById(R.id.order_list) != null ? R.id.order_list : R.id.ship_list);
	}

	/** Data rows of an XListView (without its header and footer). */
	static int rows(XListView list) {
		ListAdapter ad = list.getAdapter();
		return ad == null ? 0 : ad.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of data row i (0-based), bound by the list's adapter. */
	static View row(XListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int drawable(View root, int id) {
		return shadowOf(((android.widget.ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps data row i, as a finger on the list would. */
	static void tapRow(XListView list, int i) {
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	/** Runs the main looper until the condition holds (Volley answers arrive there). */
	static void waitFor(BooleanSupplier cond) {
		try {
			if (!AppRun.waitFor(cond, 15000)) fail("timed out");
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the activity the given one started last (Robolectric does not start it by itself). */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) fail("did not start " + type.getSimpleName() + ": " + next);
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
