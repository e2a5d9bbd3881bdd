/*
 * Loads bitmaps by URL through a shared ImageCache. A cache hit is answered at once on the
 * caller's thread. A miss goes to a three-thread pool, where BitmapLoadTask downloads it and
 * BitmapDeliverTask hands the result to the callback on this loader's handler thread. The
 * executor, pending set and cache are static, so all loaders share them.
 */
package cn.sydazo.fanli.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	  private static ExecutorService executor;
	  
	  static HashSet<String> pendingUrls = new HashSet();
	  private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap();
	  static ImageCache imageCache = new ImageCache(bitmapCache);
	  
	  /**
	   * Bound to the Looper of the thread that builds the loader, so construction needs a thread
	   * with a Looper; download callbacks run there.
	   */
	  Handler mainHandler = new Handler();
	  
	  
	  public AsyncImageLoader(Context context)
	  {
	    initExecutor();
	    setCacheDir(context.getCacheDir().getAbsolutePath());
	  }
	  
	  public void setCacheEnabled(boolean enabled) { imageCache.setDiskCacheEnabled(enabled); }
	  
	  public void setCacheDir(String path)
	  {
	    imageCache.setCachePath(path);
	  }
	  
	  public static void initExecutor() {
	    if ((executor == null) || (executor.isShutdown()) || (executor.isTerminated())) {
	      executor = Executors.newFixedThreadPool(3);
	    }
	  }
	  
	  public void loadBitmap(String url, BitmapCallback callback) { loadBitmap(url, true, callback); }
	  public void loadBitmap(String url, boolean useCache, BitmapCallback callback) {
	    // A URL already being downloaded is not queued again; this request's callback is dropped
	    // and only a log line is written.
	    if (pendingUrls.contains(url)) {
	      Log.i("AsyncImageLoader", "###\ufffd\ufffd\u037c\u01ac\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\u0623\ufffd");
	    } else {
	      Bitmap bitmap = imageCache.getBitmap(url);
	      if (bitmap != null) {
	        if (callback != null) {
	          callback.onBitmapLoaded(bitmap, url);
	        }
	      } else {
	        pendingUrls.add(url);
	        executor.submit(new BitmapLoadTask(this, url, useCache, callback));
	      }
	    }
	  }
	  
	  public void preloadBitmap(String url) {
	    loadBitmap(url, null);
	  }
	  
	  public static interface BitmapCallback
	  {
	    public void onBitmapLoaded(Bitmap bitmap, String url);
	  }
}
