/*
 * Hands a drawable fetched on a worker thread to a DrawableLoader callback, along with the path it
 * was made for, on the thread that created this handler. The drawable may be null.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class DrawableLoadHandler extends Handler {
	final DrawableLoader loader;
	private final DrawableLoader.DrawableCallback callback;
	private final String url;

	DrawableLoadHandler(DrawableLoader loader, DrawableLoader.DrawableCallback callback, String url) {
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		callback.onLoaded((Drawable) message.obj, url);
	}
}
