/*
 * Decodes one thumbnail off the calling thread, stores it in the BitmapCache under its key, and
 * posts the callback through the cache's handler.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class ThumbLoadThread extends Thread {
	final BitmapCache cache;
	private final boolean fromFile;
	private final String path;
	private final String url;
	private final String key;
	private final BitmapCache.BitmapCallback callback;
	private final ImageView view;
	Bitmap bitmap;

	ThumbLoadThread(BitmapCache cache, boolean fromFile, String path, String url, String key, BitmapCache.BitmapCallback callback, ImageView view) {
		this.cache = cache;
		this.fromFile = fromFile;
		this.path = path;
		this.url = url;
		this.key = key;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			if (fromFile) {
				bitmap = BitmapFactory.decodeFile(path);
				// The path is first decoded at full size; only if that gives null is the url
				// handed to loadSampledBitmap, which also opens it as a local file.
				if (null == bitmap) {
					bitmap = cache.loadSampledBitmap(url);
				}
			} else {
				bitmap = cache.loadSampledBitmap(url);
			}
		} catch (Exception e) {
			// Any decode failure leaves bitmap null, so putCache stores nothing and the callback
			// still runs with null.
			bitmap = null;
		}

		Log.e(cache.tag,"-------thumb------"+bitmap);
		cache.putCache(key, bitmap);
		if (null != callback) {
			cache.handler.post(new ThumbCallbackRunnable(this, callback, view, url));
		}
	}
}
