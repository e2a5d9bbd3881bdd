/*
 * Tests the list of ships that bid on a preorder (MarkedShipListActivity) against the fake
 * backend's seed preorders and marks. It is reached from an order-tab row or built directly with
 * the mid and mtype extras. Choosing a ship confirms through a dialog, updates the backend,
 * finishes the screen and hands result 3 back. Ships that cannot be chosen show a tip instead of
 * the dialog.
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

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.order.ui.MarkedShipListActivity;
import cn.sydazo.fanli.order.ui.OrderFragment;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ships that bid on a preorder; choosing one starts the order. */
@RunWith(RobolectricTestRunner.class)
public class MarkedShipTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@Test
	public void choosingABiddingShipStartsTheOrder() throws Exception {
		UserInfoActivity home = openOrderTab();
		XListView orders = list(home);
		// Preorder 1 (the oldest row): its icon opens the ships that bid on it.
		row(orders, 4).findViewById(R.id.tell_phone_but).performClick();
		// follow waits up to 5 s for the started screen and fails if it is another class.
		MarkedShipListActivity m = follow(home, MarkedShipListActivity.class);
		XListView ships = list(m);
		// Rows come from the backend, so they are polled for; this form of waitFor fails after 15
		// s.
		waitFor(() -> rows(ships) == 2);
		assertEquals("皖芜湖3003", text(row(ships, 0), R.id.ship_no));
		assertEquals("苏宁货1001", text(row(ships, 1), R.id.ship_no));

		tapRow(ships, 0);
		Intent details = shadowOf(m).getNextStartedActivity();
		assertEquals(ShipDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The ship id is passed as a string, here "3" for the first listed ship.
		assertEquals("3", details.getStringExtra("id"));

		// The second row's choose button opens the confirm dialog.
		row(ships, 1).findViewById(R.id.btn_zc_fshd).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("确定要应单吗？", ((TextView) menu.findViewById(R.id.message)).getText().toString());
		assertEquals("确定", ((TextView) menu.findViewById(R.id.button2)).getText().toString());
		// Confirming sends the choice, and the screen finishes only after the backend accepts it.
		menu.findViewById(R.id.button2).performClick();
		waitFor(m::isFinishing);
		assertEquals("您已成功应单", ShadowToast.getTextOfLatestToast());
		// The first stored preorder now has status 3.
		assertEquals(3, ((JSONObject) Backend.db().getJSONArray("preorders").get(0)).getIntValue("status"));

		// Result 3 takes the order tab to its in-progress list, where the new order shows.
		assertEquals(3, shadowOf(m).getResultCode());
		// The finished screen's result is handed to home by hand, as the system would deliver it.
		shadowOf(home).receiveResult(m.getIntent(), 3, null);
		OrderFragment tab = (OrderFragment) home.getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);
		// Result 3 switches the tab to orderStatus 2, whose list then holds two orders.
		waitFor(() -> tab.orderStatus == 2 && rows(orders) == 2);
		assertEquals("煤炭", text(row(orders, 0), R.id.order_type));
		assertEquals(R.drawable.dingdan_weizhuanghuo_10, drawable(row(orders, 0), R.id.order_status_ioc));
	}

	@Test
	public void shipsThatCannotBeChosenSayWhy() {
		// Preorder 4 already made its order with ship 3; preorder 2 was sent to a ship still considering.
		MarkedShipListActivity m = open(4, 1);
		row(list(m), 0).findViewById(R.id.btn_zc_fshd).performClick();
		assertEquals("交易已达成,请到进行中或者已完成中查看", ShadowToast.getTextOfLatestToast());

		// The copied fourth mark, with id 6, sid 1 and deal 1, gets the same preorder a second
		// mark, so the reopened list answers with the other-ship tip.
		JSONObject other = (JSONObject) Backend.db().getJSONArray("marks").getJSONObject(3).clone();
		other.put("id", 6);
		other.put("sid", 1);
		other.put("deal", 1);
		Backend.db().getJSONArray("marks").add(other);
		m = open(4, 1);
		row(list(m), 0).findViewById(R.id.btn_zc_fshd).performClick();
		assertEquals("您已选择其它船只,不能再次选择", ShadowToast.getTextOfLatestToast());

		// Preorder 2 opened with mtype 2 shows its ship as still considering.
		m = open(2, 2);
		row(list(m), 0).findViewById(R.id.btn_zc_fshd).performClick();
		assertEquals("船主考虑中", ShadowToast.getTextOfLatestToast());
		// None of them opened the confirm menu.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
	}

	@Test
	public void leavingBeforeTheShipsArriveIsQuiet() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkedShipListActivity.class);
		intent.putExtra("mid", 4);
		intent.putExtra("mtype", 1);
		synchronized (Backend.class) { // the ships are not answered yet
			// The whole lifecycle, from create to destroy, runs while the Backend class lock is
			// held, so the answer can only come after the screen is gone.
			Robolectric.buildActivity(MarkedShipListActivity.class, intent).setup().pause().stop().destroy();
		}
		waitFor(() -> false, 2000); // the answer comes to a closed screen
	}

	/** The bidding ships of a preorder, as a pending row's icon opens them. */
	private static MarkedShipListActivity open(int mid, int mtype) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkedShipListActivity.class);
		intent.putExtra("mid", mid);
		intent.putExtra("mtype", mtype);
		MarkedShipListActivity m = Robolectric.buildActivity(MarkedShipListActivity.class, intent).setup().get();
		// Waits until at least one row has loaded, failing after 15 s, so callers can tap row 0 at
		// once.
		waitFor(() -> rows(list(m)) > 0);
		return m;
	}
}
