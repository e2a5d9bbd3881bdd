/*
 * Drives the order details screen from the order tab of the personal centre. Each test starts as a
 * logged-in seeded user whose tab already shows its first page. The running-order path clicks
 * jxz_re, waits for its single row, taps it and follows the started OrderDetailsActivity. It then
 * checks the fields, the status track and the dial intent against the seeded order. The preorder
 * path taps row 4 of the first list, cancels through the confirmation popup and hands the details
 * screen's result back to the tab. Expectations are read from Backend.db(), so they follow the
 * seeded tables.
 */
package cn.sydazo.fanli.order;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.tapRow;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.main.ui.AppRun.follow;
import static cn.sydazo.fanli.order.OrderTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Details with the status track and the call; cancelling a preorder. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

	/**
	 * setUp rebuilds the order-tab host for every test, and the list that belongs to it is looked
	 * up once.
	 */
	private UserInfoActivity home;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		// login must come before the tab opens, because openOrderTab loads the first page with the
		// token and uid that login stores.
		login();
		home = openOrderTab();
		list = list(home);
	}

	@Test
	public void orderRowShowsDetailsAndStatusTrackAndDialsTheShipOwner() throws Exception {
		home.findViewById(R.id.jxz_re).performClick();
		// The running list loads asynchronously after the tab switch. Waiting for exactly one row
		// also keeps the test from reading rows left over from the previous list.
		waitFor(() -> rows(list) == 1);
		tapRow(list, 0);
		OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
		// The details arrive after the screen opens, and no_txt stays empty until they are bound,
		// so its text serves as the ready signal.
		waitFor(() -> !text(d.getWindow().getDecorView(), R.id.no_txt).isEmpty());
		View v = d.getWindow().getDecorView();
		assertEquals("订单编号:", text(v, R.id.number_txt));
		assertEquals("O20000001", text(v, R.id.no_txt));
		assertEquals("出发地  芜湖市", text(v, R.id.tv_src));
		assertEquals("目的地  苏州市", text(v, R.id.tv_desc));
		assertEquals("矿石", text(v, R.id.tv_goodtype));
		assertEquals("1000  吨", text(v, R.id.tv_weight));
		assertEquals("皖芜湖3003", text(v, R.id.tv_shipname));
		assertEquals("赵船主", text(v, R.id.tv_shipername));
		// Order 1 is sailing: steps 1 and 2 lit, with the times of loading and sailing.
		assertEquals("装货已完成", text(v, R.id.order_status1_text));
		assertEquals("航行中", text(v, R.id.order_status2_text));
		assertEquals(R.drawable.order_status_on, drawable(v, R.id.iv_iconstatus2));
		assertEquals(R.drawable.order_status_off, drawable(v, R.id.iv_iconstatus3));
		// The shown date is the order's utime3 cut to its first 11 characters, so the expectation
		// is derived from the stored row rather than written out.
		String utime3 = ((JSONObject) Backend.db().getJSONArray("orders").get(0)).getString("utime3");
		assertEquals(utime3.substring(0, 11), text(v, R.id.order_status2_date_text));
		assertEquals(View.GONE, v.findViewById(R.id.order_status3_date_text).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.btn_giveUp).getVisibility());

		// The phone button starts an ACTION_DIAL intent with the ship owner's number rather than
		// calling. Robolectric records that intent instead of launching anything.
		v.findViewById(R.id.tell_phone).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000103", dial.getDataString());
	}

	@Test
	public void callingBeforeTheOrderArrivesDoesNothing() throws Exception {
		home.findViewById(R.id.jxz_re).performClick();
		waitFor(() -> rows(list) == 1);
		tapRow(list, 0);
		// Inside this block the call button has no number to dial. The assertion stays inside the
		// block because once the block is left the details may arrive and the button would dial.
		synchronized (Backend.class) { // the details are not answered yet
			OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
			d.findViewById(R.id.tell_phone).performClick();
			assertNull(shadowOf(d).getNextStartedActivity());
		}
	}

	@Test
	public void cancellingAPreorderMarksItsRowCancelled() throws Exception {
		// The list is newest first, so row 4 is the preorder stored first in the preorders table,
		// the one checked at index 0 below.
		tapRow(list, 4);
		OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
		View v = d.getWindow().getDecorView();
		// btn_giveUp becomes visible only once a preorder's details are bound, so it doubles as
		// the ready signal. A preorder has no ship, so the ship details stay hidden.
		waitFor(() -> v.findViewById(R.id.btn_giveUp).getVisibility() == View.VISIBLE);
		assertEquals("货源编号:", text(v, R.id.number_txt));
		assertEquals("M20000001", text(v, R.id.no_txt));
		assertEquals(View.GONE, v.findViewById(R.id.ll_ship_detail).getVisibility());

		v.findViewById(R.id.btn_giveUp).performClick();
		// Cancelling asks for confirmation in a popup window, and tv_yes inside that popup sends
		// the cancel request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_yes).performClick();
		waitFor(d::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// After the cancel the stored preorder's status is 2, the same status that row 2 of the
		// list shows with the cancelled icon in OrderListTest.
		assertEquals(2, ((JSONObject) Backend.db().getJSONArray("preorders").get(0)).getIntValue("status"));

		// The details screen finishes with result code 4. Robolectric does not pass results
		// between activities by itself, so the test delivers the result to the tab, which then
		// redraws row 4 with the cancelled icon.
		assertEquals(4, shadowOf(d).getResultCode());
		shadowOf(home).receiveResult(d.getIntent(), 4, shadowOf(d).getResultIntent());
		assertEquals(R.drawable.dingdan_yiquxiao, drawable(row(list, 4), R.id.order_status_ioc));
	}

	@Test
	public void aRefusedCancelShowsTheServersMessage() throws Exception {
		tapRow(list, 4);
		OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
		View v = d.getWindow().getDecorView();
		waitFor(() -> v.findViewById(R.id.btn_giveUp).getVisibility() == View.VISIBLE);
		// Meanwhile the preorder was cancelled elsewhere.
		((JSONObject) Backend.db().getJSONArray("preorders").get(0)).put("status", 2);

		// The stored status is already 2, so the server refuses the cancel. Its message appears as
		// a toast and the details screen stays open.
		v.findViewById(R.id.btn_giveUp).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_yes).performClick();
		// The wait is on the exact message, because another toast can still be the latest until
		// the refusal arrives.
		waitFor(() -> "该货单已取消，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, d.isFinishing());
	}
}
