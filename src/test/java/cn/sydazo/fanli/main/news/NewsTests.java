/*
 * Static steps shared by the message tests. login resets the app and stores the seeded user's
 * token and uid. deliver feeds push bodies to the app's push service. The notification and tap
 * helpers read what the notification manager shadow holds and fire a notification's intent. The
 * start helpers take the intents of started activities. message and assertRead read the backend's
 * message data.
 */
package cn.sydazo.fanli.main.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.pull.UmengPushService;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;

import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the message tests: the seeded user logged in, pushes delivered and tapped. */
final class NewsTests {

	static void login() throws Exception {
		// The reset comes first, and Preferences is then initialised with the context, because its
		// static setters need the instance.
		AppRun.reset();
		Preferences.getInstance(AppRun.context());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		Preferences.setGuidAdjust(false);
	}

	/** The push server's part: starts the app's push service with each message JSON in "body", in turn. */
	static void deliver(String... bodies) {
		// One service instance handles every body in turn; its intent field is replaced before
		// each call to handleIntent.
		IntentServiceController<UmengPushService> service = Robolectric.buildIntentService(UmengPushService.class).create();
		for (String body : bodies) {
			ReflectionHelpers.setField(service, "intent", new Intent(AppRun.context(), UmengPushService.class).putExtra("body", body));
			service.handleIntent();
		}
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) AppRun.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The app in front (true) or behind (false), as the activity manager reports its process. */
	static void setForeground(boolean front) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(AppRun.context().getPackageName(), 1, null);
		p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		// The process list is replaced by this one entry, which is what the app sees when it
		// checks whether it is in front.
		shadowOf((ActivityManager) AppRun.context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	/** Taps the newest notification: its PendingIntent is sent and the broadcast delivered. */
	static void tap() throws Exception {
		List<Notification> all = notifications();
		// Notifications are listed oldest first, so the newest is the last.
		send(all.get(all.size() - 1));
	}

	/** Taps the notification shown under this id. */
	static void tap(int id) throws Exception {
		send(shadowOf((NotificationManager) AppRun.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id));
	}

	private static void send(Notification n) throws Exception {
		n.contentIntent.send();
		// Idling the main looper lets the broadcast receiver run before tap returns.
		ShadowLooper.idleMainLooper();
	}

	/** The last activity started outside any activity (by the receiver) not yet taken, or null. */
	static Intent nextFromApp() {
		return shadowOf((android.app.Application) AppRun.context()).getNextStartedActivity();
	}

	/** After a tap with the app in front: home, with the message centre over it; gives the latter. */
	static Intent homeThenCentre() {
		// Started intents are taken newest first, so the centre, started after home, comes out
		// before it.
		Intent news = nextFromApp();
		assertStarts(MyNewsCenterActivity.class, news);
		assertStarts(AppHomeActivity.class, nextFromApp());
		return news;
	}

	static void assertStarts(Class<?> type, Intent intent) {
		// A null intent is compared as null, so a missing start shows the expected class name
		// instead of throwing.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	static void assertRead(int msgId) throws Exception {
		// Polls the backend's data for up to 5 s until the message's "readed" flag is 1.
		assertTrue("message " + msgId + " read", AppRun.waitFor(() -> message(msgId).getIntValue("readed") == 1, 5000));
	}

	static com.alibaba.fastjson.JSONObject message(int id) {
		// The scan holds the Backend class lock, so it does not overlap code that synchronises on
		// the same class; it gives null when no message has the id.
		synchronized (Backend.class) {
			for (Object o : Backend.db().getJSONArray("messages"))
				if (((com.alibaba.fastjson.JSONObject) o).getIntValue("id") == id) return (com.alibaba.fastjson.JSONObject) o;
		}
		return null;
	}

	static Intent next(Activity a) throws Exception {
		// Waits up to 3 s for the activity's next started intent.
		return AppRun.nextStarted(a, 3000);
	}
}
