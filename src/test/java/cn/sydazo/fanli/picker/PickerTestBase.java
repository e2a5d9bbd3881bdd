package cn.sydazo.fanli.picker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Logged-in seed user, start-up data stored, a device gallery, and the backend stand-in. */
public abstract class PickerTestBase {

	@Before
	public void setUpApp() throws Exception {
		AppRun.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoUtils.photoDirectory = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
		Preferences.getInstance(RuntimeEnvironment.getApplication());
		Preferences.setToken(Backend.SEED_TOKEN);
		Preferences.setUserSecret(String.valueOf(Backend.SEED_UID));
		Preferences.setPhoneNumber(Backend.SEED_PHONE);
		Preferences.setLoginStatus("0");
		Preferences.setLocation(data("location"));
		Preferences.setGoodType(data("goodsc"));
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** A start-up table as the app stores it: {"data":[...]}. */
	static String data(String table) {
		JSONObject o = new JSONObject();
		o.put("data", Backend.db().getJSONArray(table));
		return o.toJSONString();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/** Lets the next screen the activity started answer with this result. */
	static Intent answer(Activity from, int resultCode, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	/** A picture in the device gallery, as a gallery app would return it. */
	static Uri galleryPicture() throws Exception {
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return uri;
	}

	/** The device's media store: each inserted picture is a file. */
	public static class Gallery extends ContentProvider {
		private int next;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			Uri item = Uri.withAppendedPath(uri, String.valueOf(++next));
			File file = new File(getContext().getCacheDir(), "gallery-" + next);
			ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
			resolver.registerOutputStreamSupplier(item, () -> {
				try {
					return new FileOutputStream(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			resolver.registerInputStreamSupplier(item, () -> {
				try {
					return new FileInputStream(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			return item;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}
}
