/*
 * Shared setup and navigation for the personal-centre tests. reset logs the seed user in by
 * writing uid, status, token and phone to the preferences, mounts external storage, points the
 * photo folders at it, and registers a media-store provider. A tap starts an intent; open then
 * reads it, checks its class, builds that activity from it and idles the looper so startup replies
 * land. seedUser reads the backend's row for that user, and picture writes a small JPEG where a
 * camera or gallery would.
 */
package cn.sydazo.fanli.user.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.HostMediaStore;
import cn.sydazo.fanli.main.util.ImageStorage;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the personal-centre tests: the seeded user logged in, home → me, taps, waits. */
final class PersonalSteps {

	static void reset() throws Exception {
		AppRun.reset();
		Preferences.getInstance(AppRun.context());
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		// "0" is the logged-in status; the log-out test expects "1" after leaving.
		Preferences.setLoginStatus("0");
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setPhoneNumber(Backend.SEED_PHONE);
		// The device's storage: mounted, with the app's photo folder. Its root is new each test, so
		// the folders the app keeps in statics are pointed at it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoUtils.photoDirectory = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
		ImageStorage.dir = PhotoUtils.photoDirectory;
		// The folder has to exist before the app writes photos into it.
		new File(PhotoUtils.photoDirectory).mkdirs();
		// Requests the app makes to the media store authority reach HostMediaStore.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Home, then its "me" icon: the personal centre on tab 0. */
	static ActivityController<UserInfoActivity> meTab() throws Exception {
		AppHomeActivity home = AppRun.home();
		// The click on home starts the personal centre, whose intent open then reads.
		home.findViewById(R.id.me).performClick();
		return open(home, UserInfoActivity.class);
	}

	/** Creates the screen the given one started last (checking its class), keeping its controller. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		// Waits up to 5000 ms for the started intent.
		Intent next = AppRun.nextStarted(from, 5000);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Building from the started intent passes on its extras, such as pageIndex or userCard.
		// setup runs the activity up to resumed.
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		// Lets posted work and replies run before the caller asserts.
		ShadowLooper.idleMainLooper();
		return c;
	}

	static JSONObject seedUser() {
		for (Object o : Backend.db().getJSONArray("users"))
			if (((JSONObject) o).getIntValue("uid") == Backend.SEED_UID) return (JSONObject) o;
		return null;
	}

	/** A picture as the camera or gallery app would leave it: a JPEG file. */
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// The size does not matter to callers, since the editor's display check reads the picture
		// back through the media store. The solid fill only gives the JPEG real content.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		// try-with-resources closes the stream, so the file is complete before its Uri is handed
		// to the app.
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
