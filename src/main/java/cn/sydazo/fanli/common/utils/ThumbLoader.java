/*
 * Decodes one thumbnail off the calling thread for BitmapCache.loadImage, stores it in the cache
 * and posts the caller's callback back through the cache's handler. The loader leaves the view
 * alone; only the callback receives the result.
 */
package cn.sydazo.fanli.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class ThumbLoader extends Thread {
	private final String path, url, cacheKey;
	private final BitmapCache.Callback callback;
	private final ImageView view;
	final BitmapCache cache;
	private final boolean useFilePath;
	/**
	 * Package-visible so ThumbCallback can read it after this thread has written it.
	 */
	Bitmap bitmap;
	
	ThumbLoader(BitmapCache cache, boolean useFilePath, String path, String url, String cacheKey, BitmapCache.Callback callback, ImageView view) {
		this.cache = cache;
		this.useFilePath = useFilePath;
		this.path = path;
		this.url = url;
		this.cacheKey = cacheKey;
		this.callback = callback;
		this.view = view;
	}
	
	@Override
	public void run() {
		try {
			if (useFilePath) {
				// A local path is first decoded at full size; if that gives null, `url` is decoded
				// as a local file path with 256-pixel downsampling.
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					bitmap = cache.decodeSampled(url);
				}
			} else {
				bitmap = cache.decodeSampled(url);
			}
			
		} catch (Exception e) {
			
		}
		
		Log.e(cache.tag, "-------thumb------" + bitmap);		
		// Any exception is swallowed, leaving `bitmap` null; cacheBitmap ignores null, so nothing
		// is cached.
		cache.cacheBitmap(cacheKey, bitmap);
		if (callback != null) {
			// The url is passed as the extra even when the image came from `path`.
			cache.handler.post(new ThumbCallback(this, callback, view, url));
		}
	}
}
