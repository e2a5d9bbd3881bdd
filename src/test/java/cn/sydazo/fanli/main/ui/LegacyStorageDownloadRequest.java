/*
 * Replaces Robolectric's handling of a download request's public-folder destination. Apps
 * targeting Q or later keep the stock check, and older targets have the folder made on demand and
 * the destination set beneath it.
 */
package cn.sydazo.fanli.main.ui;

import android.app.DownloadManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Host correction: Robolectric holds every app to the Android 10 rule that a public download
 * folder be a standard one. The framework applies that rule only to apps targeting API 29 or
 * more; an app targeting less keeps legacy storage, where the folder is created as asked.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloadRequest extends ShadowDownloadManager.ShadowRequest {

	/**
	 * The request being shadowed, returned so that calls on the builder can still be chained.
	 */
	@RealObject
	DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
		// Apps targeting Q or higher keep Robolectric's own behaviour, including its check on
		// standard folders.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
			return super.setDestinationInExternalPublicDir(dirType, subPath);
		}
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		// An existing folder is used as it is; a folder that cannot be created fails the call.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IllegalStateException("Unable to create directory: " + dir);
		}
		// The destination becomes subPath under that folder, which gives the /Trinea/fanli.apk
		// path checked in HomeTest.
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
