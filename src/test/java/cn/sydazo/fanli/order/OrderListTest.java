/*
 * Checks the order tab's lists against the seeded backend tables: the first list of preorders, the
 * lists behind jxz_re and ywc_re, and paging of the XListView. The paging test grows the preorders
 * table before the tab opens, so the very first request already sees 13 rows. Load-more is
 * triggered by clicking the footer's parent view and refresh by a synthetic pull gesture. Each
 * step waits on the row count because pages arrive asynchronously.
 */
package cn.sydazo.fanli.order;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.order.OrderTests.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order tab's three lists, with refresh and paging. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void setUp() throws Exception {
		// setUp only logs in, and each test opens the tab itself, because the paging test must add
		// preorders before the first page is requested.
		login();
	}

	@Test
	public void tabsShowPreordersRunningAndDoneOrders() {
		UserInfoActivity a = openOrderTab();
		XListView list = list(a);
		// The five seeded preorders fit in one page of 10.
		assertEquals(5, rows(list));
		// Newest first: preorder 5 (建材 200 t, 轻拿轻放), then 4, 3 (cancelled), 2 (随船), 1.
		View r = row(list, 0);
		assertEquals("建材", text(r, R.id.order_type));
		assertEquals("200吨", text(r, R.id.order_weight));
		assertEquals("轻拿轻放", text(r, R.id.order_beizhu));
		assertEquals(R.drawable.order_status_wt, drawable(r, R.id.order_status));
		assertEquals(R.drawable.dingdan_daiqueren, drawable(r, R.id.order_status_ioc));
		// Row 2 is preorder 3, the cancelled one, so it carries the cancelled icon.
		assertEquals(R.drawable.dingdan_yiquxiao, drawable(row(list, 2), R.id.order_status_ioc));
		r = row(list, 3);
		// Preorder 2 is a 随船 one, so its weight column shows that word instead of a tonnage.
		assertEquals("随船", text(r, R.id.order_weight));
		assertEquals(R.drawable.order_status_dx, drawable(r, R.id.order_status));
		assertEquals("苏州市", text(r, R.id.location_src));

		a.findViewById(R.id.jxz_re).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("矿石", text(row(list, 0), R.id.order_type));
		assertEquals(R.drawable.dingdan_hangxingzhong_10, drawable(row(list, 0), R.id.order_status_ioc));

		a.findViewById(R.id.ywc_re).performClick();
		// The done list also has a single row, so the row count alone cannot tell it from the
		// running list, and the type 建材 confirms the switch.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.order_type).equals("建材"));
		assertEquals(R.drawable.dingdan_yiwanc_03, drawable(row(list, 0), R.id.order_status_ioc));
	}

	@Test
	public void loadMoreAppendsPagesUntilAnEmptyPageAndRefreshStartsOver() {
		// 13 preorders: a page of 10, then 3, then an empty page that ends paging.
		JSONArray pre = Backend.db().getJSONArray("preorders");
		// Clones of the first stored preorder get ids 6 to 13, for 13 preorders in all. Being
		// newest, 货13 heads the list.
		for (int i = 6; i <= 13; i++) {
			JSONObject p = (JSONObject) pre.getJSONObject(0).clone();
			p.put("id", i);
			p.put("name", "货" + i);
			pre.add(p);
		}
		UserInfoActivity a = openOrderTab();
		XListView list = list(a);
		// The first page stops at 10 rows even though 13 preorders exist.
		assertEquals(10, rows(list));
		assertEquals("货13", text(row(list, 0), R.id.order_type));

		// Clicking the footer's parent loads the next page, which adds the remaining 3 rows.
		// Counting ids 13 down to 1, row 12 is the seeded preorder 1, 煤炭.
		View footer = a.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		waitFor(() -> rows(list) == 13);
		assertEquals("煤炭", text(row(list, 12), R.id.order_type));

		((View) footer.getParent()).performClick();
		// The third load returns an empty page. The footer hint going back to 查看更多 shows that the
		// request finished, and the row count stays at 13.
		waitFor(() -> text(footer, R.id.xlistview_footer_hint_textview).equals("查看更多"));
		assertEquals(13, rows(list));

		// Pull to refresh: the list starts again at page 1.
		pull(list);
		// Refresh replaces the rows with page 1 again, so the count drops from 13 to 10.
		waitFor(() -> rows(list) == 10);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pull(XListView list) {
		// All three events share one down time and go straight to the list's onTouchEvent: down at
		// y 10, a move to y 400, then up at the same spot.
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
