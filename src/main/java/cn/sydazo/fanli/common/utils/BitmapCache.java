/*
 * Shows thumbnails in an ImageView through a key-to-bitmap memory cache. loadImage picks a key,
 * serving `path` before `url`. A live hit is delivered at once. A miss clears the view and starts
 * a ThumbLoader thread, which decodes the image, stores it through cacheBitmap and posts the
 * callback through `handler`. decodeSampled is the downscaling decoder the thread falls back on.
 */
package cn.sydazo.fanli.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**  
 * 描述：应用程序图片缓存处理
 *   
 */
public class BitmapCache extends Activity {
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; a reclaimed entry
	 * stays in the map and loadImage treats it as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the thread that builds this object; ThumbLoader posts its callbacks here so they
	 * run on that thread rather than the loader thread.
	 */
	public Handler handler = new Handler();
	public final String tag = this.getClass().getSimpleName();
	
	public interface Callback {
		public void onBitmapLoaded(ImageView view, Bitmap bitmap, Object... extras);
	}
	
	/**
	 * 描述：缓存bitmap到内存中
	 * @param key 唯一标识符，比如图片路径
	 * @param bitmap 要缓存的图片
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		// Empty keys and null bitmaps are skipped, so a failed decode in ThumbLoader leaves no
		// entry and the next call retries.
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			softCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}
	/**
	 * 描述：本地加载Thumb图标
	 * view 加载图片的组件 
	 * path 图片的本地路径	 
	 * callback	加载完成后的回调函数
	 * url path为空或无法解码时用于缩放加载的路径
	 */
	public void loadImage(ImageView view, String path, String url, Callback callback) {
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		
		boolean useFilePath = false;
		String cacheKey = null;
		// When both are given, `path` wins and is the cache key; `url` is then only the fallback
		// source and the extra passed to the callback.
		if (!TextUtils.isEmpty(path)) {
			useFilePath = true;
			cacheKey = path;
		} else if (!TextUtils.isEmpty(url)) {
			cacheKey = url;
		} else {
			return;
		}
		// 从缓存读取
		if (softCache.containsKey(cacheKey)) {
			SoftReference<Bitmap> reference = softCache.get(cacheKey);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				// On a hit the callback runs before the view is set, on the caller's thread.
				if (callback != null) {
					callback.onBitmapLoaded(view, bitmap, url);
				}
				view.setImageBitmap(bitmap);
				
				Log.d(tag, "hit cache");
				return;
			}
		}
		
		// The view is blanked so a recycled ImageView does not keep showing an older picture; on a
		// miss this method never sets the loaded bitmap, which reaches the caller only through
		// `callback`.
		view.setImageBitmap(null);
		new ThumbLoader(this, useFilePath, path, url, cacheKey, callback, view).start();
	}
	
	/**
	 * 描述：从指定路径加载bitmap并缩放
	 * @throws IOException
	 */
	public Bitmap decodeSampled(String path) throws IOException {		
		BufferedInputStream bufInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeStream(bufInputStream, null, options);
		bufInputStream.close();
		
		// Finds the smallest power of two that brings both sides to 256 or less, e.g. 1000x600
		// needs scale 2 (1000>>2=250, 600>>2=150), so inSampleSize is 4.
		int scale = 0;
		while ((options.outWidth >> scale) > 256
				|| (options.outHeight >> scale) > 256) {
			scale++;
		}
		
		bufInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(bufInputStream, null, options);
		bufInputStream.close();
		
		return bitmap;
	}
}
