/*
 * Fetches one drawable on its own thread, caches it under its url, and sends it to the handler as
 * the message's obj.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class DrawableLoadThread extends Thread {
	final DrawableLoader loader;
	private final String url;
	private final Handler handler;

	DrawableLoadThread(DrawableLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A failed fetch gives null, which is still cached; loadDrawable treats a null referent as
		// a miss and fetches again.
		Drawable drawable = DrawableLoader.fetchDrawable(url);
		//加入缓存
		loader.cache.put(url, new SoftReference<Drawable>(drawable));
		//更新UI
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}
}
