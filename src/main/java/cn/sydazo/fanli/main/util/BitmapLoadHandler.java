/*
 * Passes the Bitmap in each message's obj, together with the url it was built for, to the
 * callback, whatever the message's what. It runs on the thread whose Looper it was created with.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoadHandler extends Handler {
	final AsyncImageLoader loader;
	private final ImageLoadCallback callback;
	private final String url;

	BitmapLoadHandler(AsyncImageLoader loader, ImageLoadCallback callback,
			String url) {
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		callback.onImageLoaded((Bitmap) message.obj, url);
	}
}
