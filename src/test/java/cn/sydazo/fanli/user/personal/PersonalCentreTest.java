/*
 * Robolectric tests of the personal centre and of the tabbed container that hosts the other tabs.
 * One test opens the screen from home and waits for the asynchronous profile and unread-count
 * replies, then checks that each row starts the right screen. Another taps the bottom bar and
 * checks that the current fragment is swapped with no back stack. A third builds the screen's
 * count callbacks by reflection and feeds them JSON directly, so the badge formatting and error
 * toast are checked without a request.
 */
package cn.sydazo.fanli.user.personal;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.user.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;
import cn.sydazo.fanli.order.ui.OrderFragment;
import cn.sydazo.fanli.picker.ui.WtfhFragment;
import cn.sydazo.fanli.shipsearch.ui.FindShipsFragemnt;
import cn.sydazo.fanli.user.personal.ui.FeedBackActivty;
import cn.sydazo.fanli.user.personal.ui.SettingActivity;
import cn.sydazo.fanli.user.personal.ui.UserDetailActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoFragemnt;
import cn.sydazo.fanli.user.personal.view.BadgeView;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and the tabbed container the other tabs live in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void meTabRefreshesProfileCountsUnreadAndOpensItsRows() throws Exception {
		// A stale name set before opening, so the later wait proves the screen fetched the profile
		// and overwrote it.
		Preferences.setRealName("旧名字");
		ActivityController<UserInfoActivity> c = meTab();
		UserInfoActivity me = c.get();
		assertTrue(fragment(me) instanceof UserInfoFragemnt);
		assertEquals("旧名字", text(me, R.id.user_name));
		// The seeded user has one unread message: both badges show it.
		BadgeView tabBadge = (BadgeView) me.findViewById(R.id.v_right);
		BadgeView rowBadge = (BadgeView) me.findViewById(R.id.tv_newTip);
		// Polls until the profile reply and both count replies have all landed, since they arrive
		// in no fixed order.
		waitFor(() -> "张三".equals(Preferences.getRealName()) && rowBadge.getVisibility() == View.VISIBLE
				&& tabBadge.getVisibility() == View.VISIBLE);
		assertEquals("1", tabBadge.getText().toString());
		assertEquals("您有1条未读消息", rowBadge.getText().toString());
		assertEquals("南京顺达货运有限公司", Preferences.getCompanyName());

		// Parallel arrays: tapping ids[i] must start rows[i].
		Class<?>[] rows = {UserDetailActivity.class, SettingActivity.class, MyNewsCenterActivity.class, FeedBackActivty.class};
		int[] ids = {R.id.user_detail, R.id.setting, R.id.myNews, R.id.rl_yjfk};
		for (int i = 0; i < ids.length; i++) {
			tap(me, ids[i]);
			// The started intent is read right after each tap, so each row is checked against the
			// screen it started, within a 1000 ms wait.
			assertEquals(rows[i].getName(), AppRun.nextStarted(me, 1000).getComponent().getClassName());
		}
		tap(me, R.id.rl_tell);
		Intent dial = AppRun.nextStarted(me, 1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// Back from a row: the refreshed name is shown.
		c.pause().resume();
		assertEquals("张三", text(me, R.id.user_name));
	}

	@Test
	public void bottomBarSwitchesTabsWithoutBackStackAndHomeCloses() throws Exception {
		// pageIndex 3 makes the container open on the find-ships tab, as the first assertion
		// checks.
		Intent intent = new Intent(AppRun.context(), UserInfoActivity.class).putExtra("pageIndex", 3);
		UserInfoActivity a = AppRun.launch(intent);
		assertTrue(fragment(a) instanceof FindShipsFragemnt);
		int[] ids = {R.id.dd, R.id.gxcp, R.id.me, R.id.hy};
		Class<?>[] tabs = {OrderFragment.class, WtfhFragment.class, UserInfoFragemnt.class, FindShipsFragemnt.class};
		for (int i = 0; i < ids.length; i++) {
			tap(a, ids[i]);
			// Idling the main looper commits the pending fragment transaction before the container
			// is looked up.
			ShadowLooper.idleMainLooper();
			assertEquals(tabs[i], fragment(a).getClass());
			// A back-stack count of 0 after every switch means tabs replace one another, so Back
			// never walks through earlier tabs.
			assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		}
		tap(a, R.id.home);
		assertTrue(a.isFinishing());
	}

	@Test
	public void badgesShowCountOr99PlusOrHideAndErrorsAreShown() throws Exception {
		UserInfoActivity a = AppRun.launch(new Intent(AppRun.context(), UserInfoActivity.class));
		UserInfoFragemnt f = (UserInfoFragemnt) fragment(a);
		BadgeView tabBadge = (BadgeView) a.findViewById(R.id.v_right);
		BadgeView rowBadge = (BadgeView) a.findViewById(R.id.tv_newTip);
		// Each callback is bound to the live activity or fragment, so its onSuccess and onError
		// change the real badges shown on screen.
		ResponseCallback tab = callback("UserInfoCountCallback", UserInfoActivity.class, a);
		ResponseCallback row = callback("MessageCountCallback", UserInfoFragemnt.class, f);

		tab.onSuccess("{\"data\":5}");
		row.onSuccess("{\"data\":5}");
		assertEquals("5", tabBadge.getText().toString());
		assertEquals("您有5条未读消息", rowBadge.getText().toString());
		// 100 is above 99, so both badges cap the number at "99+", and the row puts the capped
		// text into its sentence.
		tab.onSuccess("{\"data\":100}");
		row.onSuccess("{\"data\":100}");
		assertEquals("99+", tabBadge.getText().toString());
		assertEquals("您有99+条未读消息", rowBadge.getText().toString());
		assertEquals(View.VISIBLE, tabBadge.getVisibility());
		// A reply with no data field hides the tab badge, just as a count of 0 hides the row
		// badge.
		tab.onSuccess("{\"msg\":\"SUCCESS\"}");
		row.onSuccess("{\"data\":0}");
		assertEquals(View.GONE, tabBadge.getVisibility());
		assertEquals(View.GONE, rowBadge.getVisibility());
		tab.onError(500, "服务器忙");
		assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * One container id holds whichever tab is current.
	 */
	private static Fragment fragment(UserInfoActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);
	}

	/** The app's package-private callback for the count, as the screen creates it. */
	private static ResponseCallback callback(String name, Class<?> host, Object arg) throws Exception {
		// The name is a simple class name in the ui package. getDeclaredConstructor matches the
		// parameter type exactly, so host must be the declared type, not a subclass.
		Constructor<?> k = Class.forName("cn.sydazo.fanli.user.personal.ui." + name).getDeclaredConstructor(host);
		k.setAccessible(true);
		return (ResponseCallback) k.newInstance(arg);
	}
}
