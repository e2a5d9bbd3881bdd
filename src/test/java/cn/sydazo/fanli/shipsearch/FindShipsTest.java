/*
 * Exercises the ship list in UserInfoActivity's find-ships tab and its four filters: origin,
 * destination, tonnage and delivery date. Opening a filter header swaps a picker into the tab
 * container in place of the list. Confirming reloads the list narrowed by that filter, and the
 * "all" choice brings every seeded ship back. The helpers open a header, wait until the list
 * leaves the container, then drive the picker's grid, edit fields or wheels. Other tests check
 * that a past date is refused without a reload, that back leaves the screen, and that paging by
 * ten stops at the end while pull-to-refresh returns to page one.
 */
package cn.sydazo.fanli.shipsearch;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.shipsearch.ShipTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.user.datepicker.WheelView;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The find-ships tab, its four filter pickers, the ship list with refresh and paging. */
@RunWith(RobolectricTestRunner.class)
public class FindShipsTest {

	/**
	 * The four seeded ship numbers in server order; a list equal to this string means no filter is
	 * active.
	 */
	private static final String ALL = "苏宁货1001,浙杭运2002,皖芜湖3003,鄂汉货4004";

	@Before
	public void setUp() throws Exception {
		login();
	}

	@Test
	public void homeZcOpensShipListAndOriginPickerNarrowsIt() throws Exception {
		// The home icon zc must start the personal centre with page index 3, the find-ships tab.
		AppHomeActivity home = AppRun.home();
		home.findViewById(R.id.zc).performClick();
		Intent next = started(home, UserInfoActivity.class);
		assertEquals(3, next.getIntExtra("pageIndex", -1));
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		// Comparing the whole string rather than a row count also checks the order of the first
		// page.
		waitFor(() -> ships(a).equals(ALL));
		View r = row(list(a), 0);
		assertEquals("1200吨", text(r, R.id.ship_weight));
		assertEquals("散货船", text(r, R.id.lable_weight));
		assertEquals("前置", text(r, R.id.ship_cabintype));

		pick(a, R.id.origin, 0, 0); // 江苏省 → 南京市
		// Only ship 1 starts in 南京市, so the list narrows to it and the header shows the chosen
		// city.
		waitFor(() -> ships(a).equals("苏宁货1001"));
		assertEquals("南京市", text(a, R.id.hy_origin_txt));
		open(a, R.id.origin);
		// Reopening the picker shows the current choice as province and city joined by a dash
		// after the 出发地 label.
		assertEquals("出发地:江苏省-南京市", text(find(a, R.id.tv_select_item), R.id.tv_select_item));
	}

	@Test
	public void eachFilterNarrowsTheList() {
		UserInfoActivity a = openShipTab();
		pick(a, R.id.destination, 0, 1); // 江苏省 → 苏州市
		waitFor(() -> ships(a).equals("皖芜湖3003"));
		// pickAll confirms with no province chosen, which clears the destination filter, so the
		// header falls back to its label 目的地.
		pickAll(a, R.id.destination);
		waitFor(() -> ships(a).equals(ALL));
		assertEquals("目的地", text(a, R.id.hy_destination_txt));

		// With the bounds 1200.5 and 3000, ship 1 at 1200 tonnes falls just below the minimum, so
		// the lower bound is compared as a decimal.
		open(a, R.id.weight);
		((EditText) find(a, R.id.edit_weightmin)).setText("1200.5");
		((EditText) find(a, R.id.edit_weightmax)).setText("3000");
		find(a, R.id.btn_weight).performClick();
		waitFor(() -> ships(a).equals("皖芜湖3003"));
		assertEquals("吨位已选", text(a, R.id.hy_weight_txt));
		open(a, R.id.weight);
		// iv_all in a picker clears that filter and reloads every ship.
		find(a, R.id.iv_all).performClick();
		waitFor(() -> ships(a).equals(ALL));

		// Ship 1 is free from day 8 to 15, ship 3 from day 2 to 10: on day 12 only ship 1.
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so the wheels below always get a real date
		// whatever today is.
		c.add(Calendar.DATE, 12);
		open(a, R.id.delivery_date);
		// Wheel indexes are offsets: the year wheel starts at 1970, months are zero-based like
		// Calendar.MONTH, and days start at 1, e.g. the 5th of March is month item 2 and day item
		// 4.
		wheel(a, R.id.year).setCurrentItem(c.get(Calendar.YEAR) - 1970);
		wheel(a, R.id.month).setCurrentItem(c.get(Calendar.MONTH));
		wheel(a, R.id.day).setCurrentItem(c.get(Calendar.DATE) - 1);
		find(a, R.id.date_query).performClick();
		waitFor(() -> ships(a).equals("苏宁货1001"));
		// The header shows the date as Calendar month plus one and the day, e.g. 3月5日 for month 2,
		// day 5.
		assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日", text(a, R.id.hy_date_txt));
		open(a, R.id.delivery_date);
		find(a, R.id.iv_all).performClick();
		waitFor(() -> ships(a).equals(ALL));

		// A province name as a picker sends it: its cities match.
		a.sendBroadcast(new Intent("cn.sydazo.supplu_destination").putExtra("destination", "江苏省"));
		// Ship 3 is the only ship going to a city of 江苏省, so the province gives the same result as
		// picking 苏州市 did.
		waitFor(() -> ships(a).equals("皖芜湖3003"));
	}

	@Test
	public void backAfterAPickLeavesTheScreen() {
		UserInfoActivity a = openShipTab();
		pick(a, R.id.destination, 0, 1);
		waitFor(() -> ships(a).equals("皖芜湖3003"));
		// After a confirmed pick, back finishes the activity rather than stepping back through the
		// earlier filter states.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pastDateIsRefused() {
		UserInfoActivity a = openShipTab();
		open(a, R.id.delivery_date);
		WheelView year = wheel(a, R.id.year);
		// The wheel opens on the current year, so its index is the baseline for the drag.
		int thisYear = year.getCurrentItem();
		// A finger drags the year wheel down by one row: last year.
		long t = SystemClock.uptimeMillis();
		// Down, move and up events share one down time, so they form one gesture, and the 60-pixel
		// downward drag brings the previous year into place.
		year.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		year.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 160, 0));
		year.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 160, 0));
		assertEquals(thisYear - 1, year.getCurrentItem());
		find(a, R.id.date_query).performClick();
		// The always-true condition only gives queued work a pass before the toast is read.
		waitFor(() -> true);
		assertEquals("发货时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertNotNull(find(a, R.id.date_query)); // the picker stays, no list reload
		// The list is still missing from the container, so no reload replaced the picker, and the
		// header keeps its default label.
		assertNull(list(a));
		assertEquals("空船日期", text(a, R.id.hy_date_txt));
	}

	@Test
	public void loadMoreStopsAtTheEndOfTheListAndRefreshStartsOver() {
		// The seed table is edited in place before the screen is built, so the very first request
		// already sees the extra ships.
		JSONArray ships = Backend.db().getJSONArray("ships");
		for (int i = 5; i <= 13; i++) {
			// Copies of ship 4 with sids 5 to 13 and names 船5 to 船13 bring the total to 13 ships,
			// more than one page.
			JSONObject s = (JSONObject) ships.getJSONObject(3).clone();
			s.put("sid", i);
			s.put("no", "船" + i);
			ships.add(s);
		}
		UserInfoActivity a = openShipTab();
		// A page holds ten rows, so 13 ships need a second page of three.
		assertEquals(10, rows(list(a)));
		View footer = find(a, R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		waitFor(() -> rows(list(a)) == 13);
		((View) footer.getParent()).performClick();
		// The third request returns nothing, so the footer goes back to 查看更多 and no rows are
		// added.
		waitFor(() -> text(footer, R.id.xlistview_footer_hint_textview).equals("查看更多"));
		assertEquals(13, rows(list(a)));

		long t = SystemClock.uptimeMillis(); // pull to refresh: page 1 again
		// A 390-pixel drag down from the top pulls the header far enough to refresh, and the list
		// shrinks back to the ten rows of page one.
		list(a).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list(a).onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list(a).onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> rows(list(a)) == 10);
	}

	/** Taps a filter header and lets its picker show. */
	private static void open(Activity a, int header) {
		a.findViewById(header).performClick();
		// The picker replaces the list in the container, so the list's absence from the top view
		// marks the picker as shown.
		waitFor(() -> list(a) == null);
	}

	/** Origin or destination: a province, then one of its cities, then 确 定. */
	private static void pick(Activity a, int header, int province, int city) {
		open(a, header);
		GridView grid = (GridView) find(a, R.id.origin_list);
		// The same grid takes both clicks: after the province position it lists that province's
		// cities, so city is an index within the province.
		grid.performItemClick(null, province, province);
		grid.performItemClick(null, city, city);
		find(a, R.id.supply_sourse).performClick();
	}

	private static void pickAll(Activity a, int header) {
		open(a, header);
		// Confirming with nothing chosen clears the filter.
		find(a, R.id.supply_sourse).performClick();
	}

	private static WheelView wheel(Activity a, int id) {
		return (WheelView) find(a, id);
	}
}
