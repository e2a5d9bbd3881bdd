/*
 * An LruCache for AsyncImageLoader whose capacity is counted in bytes: a bitmap 100 pixels tall
 * with 400-byte rows weighs 40000.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ImageCache extends LruCache<String, Bitmap> {
	final AsyncImageLoader loader;

	ImageCache(AsyncImageLoader loader, int size) {
		super(size);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return sizeOfBitmap(key, bitmap);
	}

	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
