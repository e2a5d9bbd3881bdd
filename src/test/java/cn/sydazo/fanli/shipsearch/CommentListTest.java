/*
 * Drives ShipDetailsActivity and CommentListActivity against the seeded backend after login. The
 * intent from the details button is followed to the comment list, whose title count, rows and
 * empty last page are checked. The second test makes the next page request fail by dropping the
 * backend's comments table. It then expects the footer to go back to its idle hint with the rows
 * kept, so the load can be tried again.
 */
package cn.sydazo.fanli.shipsearch;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.ui.AppRun.row;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.shipsearch.ShipTests.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.shipsearch.ui.CommentListActivity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "更多评论" on a ship's details lists all comments on its owner, paged. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a reset backend with the seeded user's session stored, so the
		// screens can reach the server.
		login();
	}

	@Test
	public void moreCommentsListsTheOwnersCommentsUntilAnEmptyPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShipDetailsActivity.class).putExtra("id", "1");
		ShipDetailsActivity d = Robolectric.buildActivity(ShipDetailsActivity.class, intent).setup().get();
		// The details load asynchronously, so the ship number appearing marks that the owner id
		// used by the more-comments button is set.
		waitFor(() -> text(d, R.id.ship_no).equals("苏宁货1001"));
		d.findViewById(R.id.btn_morecomments).performClick();
		Intent next = started(d, CommentListActivity.class);
		// The owner id travels as an int extra, while the details screen got the ship id as a
		// string.
		assertEquals(101, next.getIntExtra("suid", -1));
		CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
		assertEquals("来自货主的评价（3）", text(c, R.id.tv_shipcommentsTitle));
		XListView list = (XListView) c.findViewById(R.id.list_shipcomments);
		// Three rows means the first page holds all the owner's comments, matching the count in
		// the title.
		waitFor(() -> rows(list) == 3);
		View r = row(list, 0);
		assertEquals("张三", text(r, R.id.shipusername));
		assertEquals("船主很准时，货物完好", text(r, R.id.shipcomment));
		assertEquals("一周前", text(r, R.id.tv_time)); // 10 days ago
		assertEquals("周经理", text(row(list, 2), R.id.shipusername));

		// Clearing toasts first makes the wait below see only a toast raised by this click.
		ShadowToast.reset();
		// The footer content's parent is the clickable footer of the XListView, and clicking it
		// asks for the next page.
		View footer = c.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		waitFor(() -> "没有更多数据了！".equals(ShadowToast.getTextOfLatestToast()));
		// The empty page adds nothing, so the row count stays at three.
		assertEquals(3, rows(list));
	}

	@Test
	public void failedLoadMoreCanBeTriedAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("suid", 101);
		CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		XListView list = (XListView) c.findViewById(R.id.list_shipcomments);
		waitFor(() -> rows(list) == 3);
		Backend.db().remove("comments"); // the server fails on the next page
		View footer = c.findViewById(R.id.xlistview_footer_content);
		((View) footer.getParent()).performClick();
		// After the failed request the footer hint is back at 查看更多, its idle text, so another tap
		// would retry, and the rows already shown stay.
		waitFor(() -> text(footer, R.id.xlistview_footer_hint_textview).equals("查看更多"));
		assertEquals(3, rows(list));
	}
}
