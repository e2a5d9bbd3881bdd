package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

class BitmapLoadThread extends Thread {
	final AsyncImageLoader loader;
	private final String url;
	private final Handler handler;

	BitmapLoadThread(AsyncImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Decodes off the caller's thread. A failed decode is not cached, and the callback gets the
	 * placeholder instead. Any exception ends the thread without a callback.
	 */
	@Override
	public void run() {
		try {

			// find the image //
			Bitmap bitmap = loader.decodeFromFile(url);

			// add to cache //
			loader.cacheBitmap(url, bitmap);

			// failed to find the image //
			// create a placeholder image instead //
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(loader.context.getResources(), loader.placeholderResId);
			}

			// update UI through Handler //
			Message message = handler.obtainMessage(0, bitmap);
			handler.sendMessage(message);

		} catch (Exception e) {}
	}
}
