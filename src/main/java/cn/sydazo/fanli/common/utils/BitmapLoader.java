/*
 * Decodes a local image file at reduced resolution in two passes: the first reads only its size,
 * the second decodes with a power-of-two sample size so neither side exceeds 1000 pixels. It also
 * holds a static list of ImageItem and a counter that any class can reach.
 */
package cn.sydazo.fanli.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapLoader
{
	public static ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	public static int counter = 0;

	/**
	 * 描述：从指定路径加载bitmap并缩放
	 * @param path 图片路径	 
	 * 返回值类型:Bitmap
	 */
	public static Bitmap loadScaled(String path) throws IOException
	{
		BufferedInputStream bufInputStream = new BufferedInputStream(new FileInputStream(
		      new File(path)));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bufInputStream, null, options);
		bufInputStream.close();
		// Example: 3000x2000 gives scale 2 (3000>>2=750, 2000>>2=500), so inSampleSize is 4 and
		// the bitmap comes out near 750x500.
		int scale = 0;
		while ((options.outWidth >> scale) > 1000
		      || (options.outHeight >> scale) > 1000)
		{
			scale++;
		}
		
		bufInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2.0, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(bufInputStream, null, options);
		bufInputStream.close();
		
		return bitmap;
	}
}
