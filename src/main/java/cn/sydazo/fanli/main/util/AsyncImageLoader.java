package cn.sydazo.fanli.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import cn.sydazo.fanli.R;

/**
 * 异步加载SD卡中的图片
 * 
 */

public class AsyncImageLoader {

	private LruCache<String, Bitmap> cache;
	Context context;
	// This is the placeholder image in case of a broken image //
	int placeholderResId;

	/**
	 * The cache limit is a quarter of the VM heap, counted in bytes because ImageCache weighs
	 * entries by bitmap size. For example, a 64 MB heap gives a 16 MB cache.
	 */
	public AsyncImageLoader(Context context) {

		this.context = context;

		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 4;

		// The cache size will be measured in bytes rather than number items in
		// the cache
		cache = new ImageCache(this, cacheSize);

		placeholderResId = R.drawable.ic_launcher;// set the default broken image //
	}

	// The loaded bitmap is delivered to the callback through a Handler //
	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmap(final String path, final ImageLoadCallback callback) {

		// Returns the cached bitmap at once, or null while a thread decodes the file. The result
		// then goes to the callback on the calling thread's looper, so this must be called on a
		// thread with a Looper.
		Bitmap bitmap = null;
		if (getCachedBitmap(path) != null) {
			// previously cached //
			bitmap = getCachedBitmap(path);
		}
		else {
			// We don't have it yet, so create a new thread to find it. Continue
			// on //

			// Create a handler to notify the callback when it's done //
			final Handler handler = new BitmapLoadHandler(this, callback, path);

			// find the image, then tell the handler //
			new BitmapLoadThread(this, path, handler).start();
		}

		return bitmap;
	}

	/**
	 * Returns null instead of throwing when the file cannot be read or decoded.
	 */
	public Bitmap decodeFromFile(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtils.decodeSampledBitmap(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// add a bitmap to our cached Images
	public void cacheBitmap(String path, Bitmap bitmap) {
		// The first bitmap stored for a path is kept, and null bitmaps are never cached.
		if (getCachedBitmap(path) == null && bitmap != null) {
			// if we don't have it yet, cache it
			/** 直接将原图放入缓存 */
			cache.put(path, bitmap);
		}
	}

	// look up a cached bitmap by path
	public Bitmap getCachedBitmap(String path) {

		return cache.get(path);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// // Accessors //

	/**
	 * Sets the default broken image
	 * 
	 * @param resId The default broken image
	 */
	public void setPlaceholderResId(int resId) {
		this.placeholderResId = resId;
	}

}
