/*
 * Loads drawables from URLs with a memory cache of soft references. loadDrawable returns a cached
 * drawable at once; otherwise it returns null and starts a DrawableLoadThread, whose result
 * reaches the callback through a DrawableLoadHandler on the calling thread.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DrawableLoader {
	//缓存（加载线程写入，调用线程读取）
	Map<String, SoftReference<Drawable>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public Drawable loadDrawable(String path, DrawableCallback callback) {
		if (cache.containsKey(path)) {
			SoftReference<Drawable> ref = cache.get(path);
			Drawable drawable = ref.get();
			if (null != drawable) {
				return drawable;
			}
		} 
		//no cache
		final Handler handler = new DrawableLoadHandler(this, callback, path);
		// Every miss starts a new thread, so two calls for the same path before the first one
		// finishes fetch it twice.
		new DrawableLoadThread(this, path, handler).start();
		return null;
	}


	/**
	 * 读取URL网络图片
	 * @param path
	 * @return
	 */
	public static Drawable fetchDrawable(String path) {
		InputStream is = null;
		try {
			URL url = new URL(path);
			is = (InputStream) url.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the URL is malformed or cannot be read, is stays null and is still passed to
		// createFromStream.
		Drawable d = Drawable.createFromStream(is, "src");
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	public interface DrawableCallback{		
		void onLoaded(Drawable drawable, String path);
	}
}
