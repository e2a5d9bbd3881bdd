/*
 * Covers the end of an order from the cargo owner's side. The receipt test advances the backend
 * twice so the running order offers btn_qrsh, confirms receipt, and follows the order tab to its
 * done list. The rating test opens the done order, checks the ship owner's read-only comment and
 * stars, then steps through the submit checks before sending a comment and a four-star rating.
 * Both tests read the stored orders table afterwards to see what the screen sent.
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
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;
import cn.sydazo.fanli.order.ui.OrderFragment;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirming receipt; rating and commenting the ship owner. */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiptTest {

	private UserInfoActivity home;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		login();
		home = openOrderTab();
		list = list(home);
	}

	@Test
	public void confirmingReceiptFinishesTheOrderAndSwitchesToDone() throws Exception {
		// Two calls to Backend.advance bring the seeded running order to the point where its
		// details show btn_qrsh and 请确认收货.
		Backend.advance(1);
		Backend.advance(1);
		home.findViewById(R.id.jxz_re).performClick();
		waitFor(() -> rows(list) == 1);
		tapRow(list, 0);
		OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
		View v = d.getWindow().getDecorView();
		// btn_qrsh appears only once the details of an order awaiting receipt are bound.
		waitFor(() -> v.findViewById(R.id.btn_qrsh).getVisibility() == View.VISIBLE);
		assertEquals("请确认收货", text(v, R.id.order_status3_text));

		v.findViewById(R.id.btn_qrsh).performClick();
		// The button hides once the server accepts the receipt. The status then reads 已完成 and the
		// comment area opens.
		waitFor(() -> v.findViewById(R.id.btn_qrsh).getVisibility() == View.GONE);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", text(v, R.id.order_status4_text));
		assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_comment).getVisibility());
		// 99 is the stored status of the finished order, and it is the same value the tab's
		// orderStatus takes for its done list.
		assertEquals(99, ((JSONObject) Backend.db().getJSONArray("orders").get(0)).getIntValue("status"));

		// The broadcast moves the order tab to its done list, which now holds both orders.
		OrderFragment tab = (OrderFragment) home.getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);
		// The fragment's orderStatus field and the row count are both awaited, because the list
		// switch and the reload land separately.
		waitFor(() -> tab.orderStatus == 99 && rows(list) == 2);
		assertEquals(R.drawable.dingdan_yiwanc_03, drawable(row(list, 1), R.id.order_status_ioc));
	}

	@Test
	public void ratingAndCommentAreRequiredThenSentAndLocked() throws Exception {
		home.findViewById(R.id.ywc_re).performClick();
		// Waiting for 建材 tells the done list apart from the first list, which also has rows.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.order_type).equals("建材"));
		tapRow(list, 0);
		OrderDetailsActivity d = follow(home, OrderDetailsActivity.class);
		View v = d.getWindow().getDecorView();
		waitFor(() -> v.findViewById(R.id.linearlayout_comment).getVisibility() == View.VISIBLE);
		// The ship owner's comment on this cargo owner is shown read-only.
		assertEquals("货主很守信", text(v, R.id.et_s2gordercomment));
		// s2gimg_5 has the same background as a lit star, so the ship owner's stars reach the
		// fifth.
		assertEquals(R.drawable.dingdan_xing2_26, shadowBg(v, R.id.s2gimg_5));

		View submit = v.findViewById(R.id.btn_sumitordercomment);
		// Submit checks the comment text before the stars. An empty comment gives 请输入评论内容, and
		// text without stars gives 您还未打分.
		submit.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.et_ordercomment)).setText("准时送达");
		submit.performClick();
		assertEquals("您还未打分", ShadowToast.getTextOfLatestToast());

		// Tapping img_4 lights it and leaves img_5 unlit.
		v.findViewById(R.id.img_4).performClick();
		assertEquals(R.drawable.dingdan_xing2_26, shadowBg(v, R.id.img_4));
		assertEquals(R.drawable.dingdan_xing_26, shadowBg(v, R.id.img_5));
		submit.performClick();
		// Once the rating is sent, submit hides and the comment box and stars are disabled, so the
		// rating cannot be changed.
		waitFor(() -> submit.getVisibility() == View.GONE);
		assertFalse(v.findViewById(R.id.et_ordercomment).isEnabled());
		assertFalse(v.findViewById(R.id.img_1).isEnabled());
		// Index 1 of the orders table is the done order. The four tapped stars are stored as
		// g2srating 8.
		JSONObject order = (JSONObject) Backend.db().getJSONArray("orders").get(1);
		assertEquals("准时送达", order.getString("g2scmt"));
		assertEquals(8, order.getIntValue("g2srating"));
	}

	/**
	 * Reads the resource id that a view's background was created from, for stars drawn as
	 * backgrounds rather than as ImageView drawables.
	 */
	private static int shadowBg(View root, int id) {
		return org.robolectric.Shadows.shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
