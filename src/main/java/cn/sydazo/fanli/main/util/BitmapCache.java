/*
 * Keeps decoded thumbnails in a map of soft references, keyed by local path or by server url, and
 * shows them in an ImageView. display chooses the key and either shows a cached bitmap at once or
 * clears the view and starts a ThumbLoadThread. That thread decodes the image, stores it with
 * putCache and posts the callback through the handler field.
 */
package cn.sydazo.fanli.main.util;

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

public class BitmapCache extends Activity {
	// Local Variables //
	public Handler handler = new Handler(); // to post the Bitmaps to the Views
											// in the UI

	public final String tag = getClass().getSimpleName();

	// Image Variables //
	private HashMap<String, SoftReference<Bitmap>> cache; // storage for cache
															// images

	public BitmapCache() {

		cache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Empty paths and null bitmaps are not stored, so a failed load leaves no entry and the next
	 * display call tries again.
	 */
	public void putCache(String path, Bitmap bitmap) {
		if (!TextUtils.isEmpty(path) && bitmap != null) {
			cache.put(path, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 显示缩略图
	 * 
	 * @param iv ImageView
	 * @param path 本地图片路径
	 * @param url 服务器端图片路径
	 * @param callback
	 */
	public void display(ImageView iv, String path, String url, BitmapCallback callback) {
		String key = null;
		boolean fromFile = true;
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		else if (!TextUtils.isEmpty(path)) {
			// A local path wins when both are given; the url becomes the key only when path is
			// empty.
			key = path;
			fromFile = true;
		} else if (!TextUtils.isEmpty(url)) {
			key = url;
			fromFile = false;
		} else {
			return;
		}

		// has cached?
		if (cache.containsKey(key)) {
			SoftReference<Bitmap> ref = cache.get(key);
			// The garbage collector may have cleared the soft reference; a null bitmap falls
			// through to a fresh load.
			Bitmap bitmap = ref.get(); // get cached image
			if (null != bitmap) {
				// display image
				if (null != callback) {
					// On a hit the callback runs on the calling thread, before the view is set,
					// with the url as its one extra parameter.
					callback.onLoaded(iv, bitmap, url);
				}
				iv.setImageBitmap(bitmap);
				Log.d(tag, "hit cache");
				return;
			}
		}
		// no cache,new thread to get bitmap;
		iv.setImageBitmap(null);
		new ThumbLoadThread(this, fromFile, path, url, key, callback, iv).start();
	}


	/**
	 * 按宽高不超过256的比例采样解码本地图片
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public Bitmap loadSampledBitmap(String path) throws IOException {
		final int maxSize = 256;
		int outWidth;
		int outHeight;
		int inSampleSize = 0;

		BufferedInputStream bis = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();

		outWidth = options.outWidth;
		outHeight = options.outHeight;
		// inSampleSize counts halvings until both sides fit in 256. For a 1000 by 600 image,
		// 1000>>2 is 250, so the loop stops at 2 and the decode uses a sample size of 4.
		while (outWidth >> inSampleSize > maxSize || outHeight >> inSampleSize > maxSize) {
			inSampleSize += 1;
		}

		// The file is opened again because the bounds-only pass has already consumed the first
		// stream.
		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		return btp;
	}

	public interface BitmapCallback {
		void onLoaded(ImageView iv, Bitmap bitmap, Object... params);
	}

}
