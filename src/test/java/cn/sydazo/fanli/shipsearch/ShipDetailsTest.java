/*
 * Checks ShipDetailsActivity as reached from a ship row: the fields filled from the server, the
 * rating, the verification badges and the schedule list. Its dial button must start ACTION_DIAL
 * with the owner's phone, and its send-cargo button WtfhActivity with the ship and owner ids. A
 * ship row's own buttons must do the same from the list. For a ship the server doesn't know, the
 * buttons that need the details start nothing. assertSendsCargo and background read the started
 * intent and the resource a view's background came from.
 */
package cn.sydazo.fanli.shipsearch;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.tapRow;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.shipsearch.ShipTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.picker.ui.WtfhActivity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A ship row opens the ship's details; its buttons (and the row's) dial the owner or send cargo to the ship. */
@RunWith(RobolectricTestRunner.class)
public class ShipDetailsTest {

	@Before
	public void setUp() throws Exception {
		login();
	}

	@Test
	public void rowOpensDetailsWithScheduleAndFirstComment() {
		UserInfoActivity a = openShipTab();
		tapRow(list(a), 0);
		Intent next = started(a, ShipDetailsActivity.class);
		// The details screen takes the ship id as a string extra.
		assertEquals("1", next.getStringExtra("id"));
		ShipDetailsActivity d = Robolectric.buildActivity(ShipDetailsActivity.class, next).setup().get();
		waitFor(() -> text(d, R.id.ship_no).equals("苏宁货1001"));
		assertEquals("1200吨", text(d, R.id.ship_weight));
		assertEquals("散货船", text(d, R.id.lable_weight));
		assertEquals("船(长)68米 ", text(d, R.id.lable_length_width));
		assertEquals("(宽)12.8米", text(d, R.id.ship_length_width));
		assertEquals("舱口(长)45米 ", text(d, R.id.lable_cablengthwidth));
		assertEquals("前置", text(d, R.id.ship_cabintype));
		assertEquals("李船主", text(d, R.id.edit_sname));
		assertEquals("已成单数 12 笔", text(d, R.id.ship_finish));
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.small_ratingbar)).getRating(), 0.01); // (10+8+6)/3 = 8 of 10
		// The two background resources stand for the verified certificate and the checked ID card.
		assertEquals(R.drawable.huoyuan_yirenzheng_22, background(d, R.id.iv_certVerified));
		assertEquals(R.drawable.zcxq_shi, background(d, R.id.iv_idcardVerified));
		assertEquals("船主很准时，货物完好", text(d, R.id.shipcomments));
		assertEquals("张三", text(d, R.id.shipusername));

		ListView shipds = (ListView) d.findViewById(R.id.list_shipds);
		assertEquals(3, shipds.getAdapter().getCount()); // titles + two schedules
		View r = shipds.getAdapter().getView(1, null, shipds);
		assertEquals("南京市", text(r, R.id.shipd_src));
		assertEquals("上海市", text(r, R.id.shipd_dest));
		// Only the length of the departure time is checked, so the test does not depend on the day
		// it runs.
		assertEquals(10, text(r, R.id.shipd_btime).length());

		d.findViewById(R.id.btn_zc_bddh).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Ship 1's owner 101 dials 13900000101, and the row test below dials 13900000103 for owner
		// 103.
		assertEquals("tel:13900000101", dial.getDataString());
		d.findViewById(R.id.btn_zc_fshd).performClick();
		// Ship 1 belongs to owner 101, the same uid the comment list receives.
		assertSendsCargo(d, 1, 101);
	}

	@Test
	public void rowButtonsDialAndSendCargo() {
		UserInfoActivity a = openShipTab();
		View r = row(list(a), 2); // 皖芜湖3003 of owner 103
		r.findViewById(R.id.btn_zc_fshd).performClick();
		// The always-true wait gives queued work a pass before the started intent is read.
		waitFor(() -> true);
		assertSendsCargo(a, 3, 103);
		r.findViewById(R.id.btn_zc_bddh).performClick();
		waitFor(() -> true);
		assertEquals("tel:13900000103", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void sendCargoAndMoreCommentsWaitForTheDetails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShipDetailsActivity.class).putExtra("id", "99");
		ShipDetailsActivity d = Robolectric.buildActivity(ShipDetailsActivity.class, intent).setup().get();
		// Id 99 is not seeded, so the load fails with this toast and the screen never gets a ship
		// or owner.
		waitFor(() -> "船舶不存在".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.btn_zc_fshd).performClick();
		d.findViewById(R.id.btn_morecomments).performClick();
		// Neither button started anything, because both need the loaded details.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	private static void assertSendsCargo(Activity from, int sid, int suid) {
		Intent i = started(from, WtfhActivity.class);
		assertEquals(sid, i.getIntExtra("shipid", -1));
		// The -1 defaults make a missing extra fail the comparison instead of matching by chance.
		assertEquals(suid, i.getIntExtra("shipuid", -1));
	}

	private static int background(Activity a, int id) {
		// Robolectric's drawable shadow records the resource id a drawable was created from, which
		// is how backgrounds are compared.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
