/*
 * Acts as the device media store in tests: insert hands out a numbered URI and tells Robolectric's
 * content resolver to back reads and writes on it with a cache file of the same number. call turns
 * a file path into a file URI. The other operations report success or return nothing.
 */
package cn.sydazo.fanli.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.shadows.ShadowContentResolver;

/** The device's media store (the host's part): each inserted picture is a file. */
public class HostMediaStore extends ContentProvider {

	/**
	 * Counts inserts; it starts at 0, so the first picture is item 1 and the file gallery-1.
	 */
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
		// Each open builds a new stream on the same file. A FileOutputStream replaces the file's
		// contents, so a later write overwrites an earlier picture.
		resolver.registerOutputStreamSupplier(item, () -> {
			try {
				return new FileOutputStream(file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		// Reading before anything was written fails with UncheckedIOException, because the file
		// does not exist yet.
		resolver.registerInputStreamSupplier(item, () -> {
			try {
				return new FileInputStream(file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		return item;
	}

	/** A scanned file (a camera output given as a file address) keeps that file as its entry. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name and extras are ignored; the result always holds a file URI built from
		// arg under EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Update and delete change nothing and always report one row affected.
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 1;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Queries always return null, so a caller that reads rows from this store gets no cursor.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every entry reports itself as a JPEG.
		return "image/jpeg";
	}
}
