/*
 * Keeps downloaded bitmaps in a caller-supplied map of soft references and, when disk caching is
 * switched on, also as PNG files named by the MD5 hex of their URL under cachePath. download
 * fetches over HTTP and can fill both levels. getBitmap only reads the levels, memory first and
 * then disk, and puts a disk hit back into memory. Nothing here fetches on a miss, so a null from
 * getBitmap leaves the caller to call download itself.
 */
package cn.sydazo.fanli.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 实现图像的本地和存存缓存。
 * 
 */
public class ImageCache {

	/**
	 * reference for memory cache
	 */
	private Map<String, SoftReference<Bitmap>> memoryCache = null;

	/**
	 * the flag to enable or disable local file cache
	 */
	private boolean diskCacheEnabled = false;

	/**
	 * path for local file cache
	 */
	private String cachePath;

	/**
	 * The map is stored as given, so the caller keeps ownership of it and may share it; getBitmap
	 * locks on this same object.
	 */
	public ImageCache(Map<String, SoftReference<Bitmap>> memoryCache) {
		this.memoryCache = memoryCache;
	}

	/**
	 * set file cache on-off status
	 * 
	 * @param enable
	 */
	public void setDiskCacheEnabled(boolean enable) {
		this.diskCacheEnabled = enable;
	}

	/**
	 * set the path for local file cache
	 * 
	 * @param path
	 */
	public void setCachePath(String path) {
		this.cachePath = path;
	}

	public Bitmap download(String url, boolean enableCache) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			
            // Only a bitmap that decoded is cached. With enableCache false, the bitmap is still
            // returned but neither level is touched.
            if (enableCache && bitmap != null) {
                memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                if (diskCacheEnabled) {
                    String filename = md5(url);
                    // The path is built by plain concatenation each time, so setCachePath must be
                    // called before disk caching is used.
                    String path = cachePath + "/" + filename;
                    FileOutputStream fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }
            }
            is.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure, including one while writing the disk copy, returns null even if
			// decoding had already succeeded.
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * get bitmap for image view
	 * 
	 * @param url
	 */
	public Bitmap getBitmap(String url) {
		Bitmap result = null;
		if (memoryCache.containsKey(url)) {
			synchronized (memoryCache) {
				SoftReference<Bitmap> ref = memoryCache.get(url);
				// The garbage collector may have cleared the soft reference, and then the lookup
				// falls through to disk as if the key were absent.
				result = ref == null ? null : ref.get();
				if (result != null) {
					return result;
				}
			}
		}
		if (diskCacheEnabled) {
			result = loadFromDisk(url);
			if (null != result) {
				memoryCache.put(url, new SoftReference<Bitmap>(result));
			}
		}
		return result;
	}

	private Bitmap loadFromDisk(String url) {
		Bitmap bitmap = null;
		String filename = md5(url);
		if (null != filename) {
			String path = cachePath + "/" + filename;
			try {
				FileInputStream fis = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 使用对URL进行算法MD5编码，生成的字符串可以用于存存文件名。
	 * 
	 * @param string
	 * @return 如果成功返回编码的字符串，否则返回null
	 */
	private static String md5(String string) {
		byte[] hash;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(string.getBytes("UTF-8"));
			hash = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// Each byte becomes two hex digits, zero-padded. For example, byte 0x0A masks to 10, which
		// is below 0x10, so "0" then "a" gives "0a". The 16-byte digest becomes 32 characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
