/*
 * Launches the message centre after login() and checks it against the backend's seeded messages:
 * row order and unread markers, the detail screens and the extras their intents carry, the notices
 * tab, and paging by footer tap and pull-down. open() starts the activity and waits until the list
 * shows the expected number of rows. mark() reports which drawable resource a row's icon was made
 * from, and null means the row is not marked. One test adds messages straight into the backend's
 * data, so that several pages exist.
 */
package cn.sydazo.fanli.main.news;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.tapRow;
import static cn.sydazo.fanli.main.news.NewsTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;
import cn.sydazo.fanli.main.ui.MyNewsDetailActivity;
import cn.sydazo.fanli.main.ui.MyOrderNewDetailActivity;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The message centre's order messages and notices, their detail screens, paging. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/**
	 * Both fields are set by open() and used by the helpers that follow it.
	 */
	private MyNewsCenterActivity centre;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		login();
	}

	private void open(int rows) throws Exception {
		centre = AppRun.launch(new Intent(AppRun.context(), MyNewsCenterActivity.class));
		list = (XListView) centre.findViewById(R.id.lv_list);
		// The wait's result is ignored; the assert after it gives the failure if the count never
		// arrives.
		AppRun.waitFor(() -> rows(list) == rows, 5000);
		assertEquals(rows, rows(list));
	}

	private static Integer mark(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
		// The shadow gives the resource id the drawable was created from, so the unread icon can
		// be told apart from others.
		return icon.getDrawable() == null ? null : shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void messagesAndNoticesOpenTheirDetailScreens() throws Exception {
		open(2);
		// Newest first: the order update (read), then the bid (unread, marked).
		assertEquals("订单状态更新", text(row(list, 0), R.id.tv_content));
		assertNull(mark(row(list, 0)));
		assertEquals("有船抢单", text(row(list, 1), R.id.tv_content));
		assertEquals(Integer.valueOf(R.drawable.dingdan_lvyuan_15), mark(row(list, 1)));

		// Tapping the unread bid marks it read on the server and removes its mark from the row at
		// once.
		tapRow(list, 1);
		Intent detail = next(centre);
		assertStarts(MyOrderNewDetailActivity.class, detail);
		assertRead(1);
		assertNull(mark(row(list, 1)));
		MyOrderNewDetailActivity d = AppRun.launch(detail);
		assertEquals("船皖芜湖3003想运您的货：", text(d.getWindow().getDecorView(), R.id.tv_order_info));
		assertEquals("南京市", text(d.getWindow().getDecorView(), R.id.tv_source));
		assertEquals("上海市", text(d.getWindow().getDecorView(), R.id.tv_dest));
		assertEquals("煤炭", text(d.getWindow().getDecorView(), R.id.tv_name));
		d.findViewById(R.id.tv_order).performClick();
		Intent order = next(d);
		assertStarts(OrderDetailsActivity.class, order);
		// The order screen opened from the detail gets "mid" and status 0; the direct tap further
		// down passes "id" instead.
		assertEquals(1, order.getIntExtra("mid", 0));
		assertEquals(0, order.getIntExtra("status", -1));
		d.findViewById(R.id.tv_ship).performClick();
		Intent ship = next(d);
		assertStarts(ShipDetailsActivity.class, ship);
		// The ship id travels as a string, with a flag telling the ship screen where it was opened
		// from.
		assertEquals("3", ship.getStringExtra("id"));
		assertEquals(1, ship.getIntExtra("isComeFromNewsDetail", 0));

		tapRow(list, 0);
		order = next(centre);
		assertStarts(OrderDetailsActivity.class, order);
		assertEquals(1, order.getIntExtra("id", 0));
		assertEquals(5, order.getIntExtra("status", 0));

		// Notices: the three already published, newest first, none marked; the future one is not shown.
		centre.findViewById(R.id.ggxx_re).performClick();
		AppRun.waitFor(() -> rows(list) == 3, 5000);
		assertEquals(3, rows(list));
		assertEquals("长江中游水位公告", text(row(list, 0), R.id.tv_content));
		assertNull(mark(row(list, 0)));
		tapRow(list, 0);
		MyNewsDetailActivity notice = AppRun.launch(next(centre));
		View v = notice.getWindow().getDecorView();
		assertEquals("长江中游水位公告", text(v, R.id.tv_title));
		assertEquals("\u3000\u3000近期长江中游水位下降，请船主注意吃水。", text(v, R.id.tv_content));
		// 19 characters is the length of "yyyy-MM-dd HH:mm:ss".
		assertEquals(19, text(v, R.id.tv_atime).length());
	}

	@Test
	public void aPageReplyWithoutDataIsAnEmptyPage() throws Exception {
		open(2);
		for (String callback : new String[] {"MyNewsLoadMoreCallback", "MyNewsNoticeCallback"}) {
			ShadowToast.reset();
			// Each page callback is built by reflection with the activity as its only argument and
			// fed a reply that has no data; both answer with the same toast.
			ResponseCallback c = ReflectionHelpers.callConstructor(Class.forName("cn.sydazo.fanli.main.ui." + callback)
					.asSubclass(ResponseCallback.class), ClassParameter.from(MyNewsCenterActivity.class, centre));
			c.onSuccess("{\"msg\":\"SUCCESS\"}");
			assertEquals("没有更多数据...", ShadowToast.getTextOfLatestToast());
		}
		// The condition is never true, so this only lets pending work run for 300 ms before the
		// rows are counted.
		AppRun.waitFor(() -> false, 300);
		assertEquals(2, rows(list));
	}

	@Test
	public void loadMoreAppendsUntilNoMoreDataAndPullStartsOver() throws Exception {
		JSONArray messages = Backend.db().getJSONArray("messages");
		// Eleven clones with ids 3 to 13 make thirteen messages; the first page shows ten, with
		// the highest id at the top.
		for (int id = 3; id <= 13; id++) {
			JSONObject m = (JSONObject) messages.getJSONObject(0).clone();
			m.put("id", id);
			m.put("title", "消息" + id);
			messages.add(m);
		}
		open(10);
		assertEquals("消息13", text(row(list, 0), R.id.tv_content));
		// The clickable footer is the parent of its content view.
		View footer = (View) centre.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		AppRun.waitFor(() -> rows(list) == 13, 5000);
		// The second page adds the last three rows, ending with the oldest seeded message.
		assertEquals("有船抢单", text(row(list, 12), R.id.tv_content));

		// A third page is empty, so only the toast changes, and the row count stays at 13.
		footer.performClick();
		AppRun.waitFor(() -> "没有更多数据...".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("没有更多数据...", ShadowToast.getTextOfLatestToast());
		assertEquals(13, rows(list));

		long t = android.os.SystemClock.uptimeMillis();
		// A synthetic 390 px drag down from the top triggers a refresh, which reloads only the
		// first page, so the list goes back to ten rows.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
		AppRun.waitFor(() -> rows(list) == 10, 5000);
		assertEquals(10, rows(list));
	}
}
