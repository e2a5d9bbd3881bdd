/*
 * Runs on the loader's handler thread after a download and gives the bitmap to the caller's
 * callback if one was passed.
 */
package cn.sydazo.fanli.common.tools;

import android.graphics.Bitmap;

class BitmapDeliverTask implements Runnable{

    final BitmapLoadTask loadTask;
	private final AsyncImageLoader.BitmapCallback callback;
	private final Bitmap bitmap;
	private final String url;

    BitmapDeliverTask(BitmapLoadTask loadTask, final AsyncImageLoader.BitmapCallback callback, Bitmap bitmap, String url) {
        this.loadTask = loadTask;
        this.callback = callback;
        this.bitmap = bitmap;
        this.url = url;
    }

	@Override
	public void run() {
		if (callback != null) {
			callback.onBitmapLoaded(bitmap, url);
		}
		// Removing the URL only after delivery lets later requests for it start a new load.
		AsyncImageLoader.pendingUrls.remove(url);
	}

}
