/*
 * Common set-up for the picker tests. Before each test it resets the app run, mounts external
 * storage and points PhotoUtils at a photo folder there. It also stores the seeded user's session
 * and start-up tables in Preferences and registers HostMediaStore as the media provider. answer
 * delivers a result to the activity that started a screen for result. galleryPicture writes a real
 * JPEG through that provider, so a picked picture has actual image bytes.
 */
package cn.sydazo.fanli.picker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.HostMediaStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Logged-in seed user, start-up data stored, a device gallery, and the backend stand-in. */
public abstract class PickerTestBase {

	@Before
	public void setUpApp() throws Exception {
		AppRun.reset();
		// Storage is mounted before photoDirectory is set, because the path is built from the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoUtils.photoDirectory = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
		Preferences.getInstance(RuntimeEnvironment.getApplication());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUid(String.valueOf(Backend.SEED_UID));
		Preferences.setPhoneNumber(Backend.SEED_PHONE);
		Preferences.setLoginStatus("0");
		Preferences.setLocation(data("location"));
		Preferences.setGoodType(data("goodsc"));
		// HostMediaStore takes the MediaStore authority, so the gallery inserts and writes in
		// galleryPicture go through it.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
	}

	/** A start-up table as the app stores it: {"data":[...]}. */
	static String data(String table) {
		// The table array is placed under the data key as is and then serialised to JSON.
		JSONObject o = new JSONObject();
		o.put("data", Backend.db().getJSONArray(table));
		return o.toJSONString();
	}

	/** Lets the next screen the activity started answer with this result. */
	static Intent answer(Activity from, int resultCode, Intent data) {
		// Takes the next started-for-result intent off Robolectric's queue, so each call answers a
		// different start. The intent is returned so callers can check what was started.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	/** A picture in the device gallery, as a gallery app would return it. */
	static Uri galleryPicture() throws Exception {
		// An empty row is inserted first to get a content uri. A 40 by 30 red bitmap is then
		// written to that uri as a JPEG at quality 90.
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return uri;
	}
}
