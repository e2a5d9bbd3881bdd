/*
 * Decodes a local image file with a power-of-two sample size chosen so that both sides come to at
 * most 1000 pixels. The file is read twice, once for bounds only and once for pixels.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sydazo.fanli.common.utils.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片加载
 */
public class BitmapUtils {
	public static ArrayList<ImageItem> files = new ArrayList<ImageItem>();
	public static int count = 0;
	
	public static Bitmap decodeSampledBitmap(String path) throws IOException {
		final float maxSize = 1000;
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
		// For a 3000 by 2000 image, 3000>>1 is 1500 and 3000>>2 is 750, so inSampleSize ends at 2
		// and the sample size is 4, giving about 750 by 500.
		while (outWidth >> inSampleSize > maxSize
				|| outHeight >> inSampleSize > maxSize) {
			inSampleSize += 1;
		}

		bis = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		return btp;
	}
}
