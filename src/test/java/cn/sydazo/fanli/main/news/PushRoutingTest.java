/*
 * Checks the path from a push payload to a tapped notification: each delivered payload becomes one
 * notification, and tapping one opens the screen its message type names and marks that message
 * read. Backend calls create the messages and their payloads, and the delivery, tap and lookup
 * helpers come from NewsTests. setUp logs in and puts the service's static notification counter
 * back to 0 before each test, so tap(i) picks notification i.
 */
package cn.sydazo.fanli.main.news;

import static cn.sydazo.fanli.main.ui.AppRun.rows;
import static cn.sydazo.fanli.main.news.NewsTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.pull.UmengPushService;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.AppStartActivity;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;
import cn.sydazo.fanli.order.ui.MarkedShipListActivity;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A push becomes a notification; tapping it routes by msgtype and marks the message read. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

	@Before
	public void setUp() throws Exception {
		// Every test runs as the logged-in user; uid 1 in a hand-written payload below is shown,
		// and uid 2 is dropped.
		login();
		ReflectionHelpers.setStaticField(UmengPushService.class, "notificationId", 0); // ids from 0 in each test
	}

	@Test
	public void bidPushShowsNotificationAndTapOpensTheBiddingShips() throws Exception {
		// The bid's message id is kept so assertRead can later check that exactly this message was
		// marked read.
		int msgId = Backend.bid(1, 2);
		deliver(Backend.pushPayload(msgId));
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("海鸥来消息了", n.tickerText.toString());
		assertEquals("标题有船抢单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The sound is a resource URI that must end with the ring resource's id, so the
		// notification plays the app's own ring.
		assertTrue(n.sound.toString().endsWith("/" + R.raw.ring));

		// In the foreground the tap goes to the news centre, and the intent that screen starts is
		// the one checked here.
		setForeground(true);
		tap();
		Intent bids = next(AppRun.launch(homeThenCentre()));
		assertStarts(MarkedShipListActivity.class, bids);
		assertEquals(1, bids.getIntExtra("mid", 0));
		// A bid message routes with mtype 3, and mid is the first argument given to Backend.bid.
		assertEquals(3, bids.getIntExtra("mtype", 0));
		assertRead(msgId);

		MarkedShipListActivity list = AppRun.launch(bids);
		XListView ships = (XListView) list.findViewById(R.id.ship_list);
		// The ship list loads over the backend, so its three rows are polled for up to 5 s.
		assertTrue(AppRun.waitFor(() -> rows(ships) == 3, 5000));
	}

	@Test
	public void twoShownPushesOfTypes5And6EachRouteToTheirOwnAndOtherTypesOpenNothing() throws Exception {
		setForeground(true);
		int named = Backend.bid(2, 2);
		int moved = Backend.advance(1);
		deliver(Backend.pushPayload(named), Backend.pushPayload(moved));
		assertEquals(2, notifications().size());
		tap(0);
		Intent bids = next(AppRun.launch(homeThenCentre()));
		assertStarts(MarkedShipListActivity.class, bids);
		assertEquals(2, bids.getIntExtra("mid", 0));
		assertEquals(5, bids.getIntExtra("mtype", 0));
		assertRead(named);
		// Tapping one notification marks only its own message read, so the second stays at readed
		// 0 until it is tapped.
		assertEquals(0, message(moved).getIntValue("readed"));

		tap(1);
		Intent order = next(AppRun.launch(homeThenCentre()));
		assertStarts(OrderDetailsActivity.class, order);
		assertEquals(1, order.getIntExtra("id", 0));
		assertEquals(5, order.getIntExtra("status", 0));
		assertRead(moved);

		// Msgtype 4 for uid 1 is shown as the third notification, but tapping it starts no screen.
		deliver("{\"title\":\"系统消息\",\"text\":\"{\\\"uid\\\":1,\\\"msgtype\\\":4}\"}");
		tap(2); // ids go on across service starts
		assertNull(nextFromApp());
	}

	@Test
	public void twoPushesEachStartingTheServiceKeepTheirOwnNotifications() throws Exception {
		setForeground(true);
		int first = Backend.bid(1, 2);
		deliver(Backend.pushPayload(first));
		// The second delivery starts the service again, and the first notification must still be
		// there and route to mid 1.
		deliver(Backend.pushPayload(Backend.bid(2, 2)));
		assertEquals(2, notifications().size());
		tap(0);
		Intent bids = next(AppRun.launch(homeThenCentre()));
		assertEquals(1, bids.getIntExtra("mid", 0));
		assertRead(first);
	}

	@Test
	public void inTheBackgroundTheTapGoesThroughSplashAndHome() throws Exception {
		int msgId = Backend.bid(1, 4);
		deliver(Backend.pushPayload(msgId));
		// Going to the background after delivery means the tap has to restart the app from its
		// splash.
		setForeground(false);
		tap();
		Intent launch = nextFromApp();
		assertStarts(AppStartActivity.class, launch);
		AppStartActivity splash = AppRun.launch(launch);
		// The splash may wait on start-up requests, so up to 15 s is allowed for it to open home.
		Intent home = AppRun.nextStarted(splash, 15000);
		assertStarts(AppHomeActivity.class, home);
		Intent news = next(AppRun.launch(home));
		assertStarts(MyNewsCenterActivity.class, news);
		Intent bids = next(AppRun.launch(news));
		assertStarts(MarkedShipListActivity.class, bids);
		assertEquals(1, bids.getIntExtra("mid", 0));
		assertRead(msgId);
	}

	@Test
	public void pushForAnotherUserIsDroppedAndOneForEveryoneShown() throws Exception {
		// Uid 2 is neither the logged-in user nor 0, so no notification appears; uid 0 is meant
		// for every user.
		deliver("{\"title\":\"别人的\",\"text\":\"{\\\"uid\\\":2,\\\"msgtype\\\":3}\"}");
		assertEquals(0, notifications().size());
		deliver("{\"title\":\"大家的\",\"text\":\"{\\\"uid\\\":0,\\\"msgtype\\\":4}\"}");
		assertEquals(1, notifications().size());
		// The shown title is the payload title with a fixed prefix, as in the first test.
		assertEquals("标题大家的", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
