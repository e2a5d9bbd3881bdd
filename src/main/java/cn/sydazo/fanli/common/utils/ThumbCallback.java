/*
 * Delivers a ThumbLoader's result to a BitmapCache callback as a Runnable posted to the cache's
 * handler. It reads the bitmap from the loader when it runs, not when it is built.
 */
package cn.sydazo.fanli.common.utils;

import android.widget.ImageView;

class ThumbCallback implements Runnable {
	final ThumbLoader loader;
    private final BitmapCache.Callback callback;
    private final ImageView view;
    private final String path;

    ThumbCallback(ThumbLoader loader, BitmapCache.Callback callback,
                  ImageView view, String path)
    {
        this.loader = loader;
        this.callback = callback;
        this.view = view;
        this.path = path;
    }

    @Override
    public void run() {
        // The bitmap can be null after a failed decode; `path` here holds the url that ThumbLoader
        // passes in.
        callback.onBitmapLoaded(view, loader.bitmap, path);
    }
}
