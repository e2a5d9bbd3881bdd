package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ImageCache extends LruCache<String, Bitmap> {
	final AsyncImageLoader loader;

	ImageCache(AsyncImageLoader loader, int size) {
		super(size);
		this.loader = loader;
	}

	/**
	 * Weighs each entry as row bytes times height, so the size given to the constructor is in
	 * bytes.
	 */
	@Override
	protected int sizeOf(String k, Bitmap v) {
		return sizeOfBitmap(k, v);
	}

	protected int sizeOfBitmap(String k, Bitmap v) {
		return v.getRowBytes() * v.getHeight();
	}
}
