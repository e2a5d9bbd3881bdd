/*
 * Runs on the loader's thread pool: downloads the URL through the shared ImageCache, honouring
 * allowCache, then posts a BitmapDeliverTask to the loader's handler so the callback runs on that
 * thread rather than on a pool thread.
 */
package cn.sydazo.fanli.common.tools;

import android.graphics.Bitmap;

class BitmapLoadTask implements Runnable{
	final AsyncImageLoader loader;
	private final String url;
	private final boolean allowCache;
	private final AsyncImageLoader.BitmapCallback callback;

    BitmapLoadTask(AsyncImageLoader loader, String url, boolean allowCache, final AsyncImageLoader.BitmapCallback callback) {
        this.loader = loader;
        this.url = url;
        this.allowCache = allowCache;
        this.callback = callback;
    }

	
	@Override
	public void run() {
		Bitmap bitmap = AsyncImageLoader.imageCache.download(url, allowCache);
	    loader.mainHandler.post(new BitmapDeliverTask(this, callback, bitmap, url));
		
	}

}
