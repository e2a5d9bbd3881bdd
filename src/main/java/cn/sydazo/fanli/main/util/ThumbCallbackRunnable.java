/*
 * Posted by a ThumbLoadThread to call the callback with the view, the url, and the thread's bitmap
 * field as it is when this runs, which may be null.
 */
package cn.sydazo.fanli.main.util;

import android.widget.ImageView;

class ThumbCallbackRunnable implements Runnable {
	final ThumbLoadThread owner;
	private final BitmapCache.BitmapCallback callback;
	private final ImageView view;
	private final String url;

	ThumbCallbackRunnable(ThumbLoadThread owner, BitmapCache.BitmapCallback callback, ImageView view, String url) {
		this.owner = owner;
		this.callback = callback;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		callback.onLoaded(view, owner.bitmap, url);
	}
}
