package cn.sydazo.fanli.user.personal;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The device's media store (the host's part): takes the pictures the app inserts. */
public class HostMediaStore extends ContentProvider {

	private int last;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A new picture entry; its bytes are kept in memory. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri item = ContentUris.withAppendedId(uri, ++last);
		shadowOf(getContext().getContentResolver()).registerOutputStream(item, new ByteArrayOutputStream());
		return item;
	}

	/** A scanned file (a camera output given as a file address) keeps that file as its entry. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 1;
	}
}
