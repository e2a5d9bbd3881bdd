/*
 * Caches downloaded images in the app's private files folder, keyed by their resource url.
 * saveBitmap writes a bitmap as a JPEG at quality 80 under a timestamp name and stores the
 * url-to-path mapping in Preferences. loadBitmap looks that path up and decodes the file at full
 * resolution, or returns null.
 */
package cn.sydazo.fanli.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

public class SaveImgAtLocal {
	
	private Context context;

	  public SaveImgAtLocal(Context context){
		  this.context=context;
		  // Called with the context before this class uses the static setValue and getValue.
		  Preferences.getInstance(context);
	  } 
	
	/**
	 * 描述：保存图片到手机本地
	 * @param url 资源地址
	 * @param bitmap 要保存的图片	 
	 * 返回值类型:void
	 */
   public void saveBitmap(String url, Bitmap bitmap) throws IOException
   {	
	   // 应用私有目录
	   String dir = getSaveDir() + "/revoeye/";
	   
	   File catalog = new File(dir);
	   if (!catalog.exists())
	   {
	      // mkdirs creates missing parent folders too.
	      catalog.mkdirs();
	   }
	  
	   Date date = new Date();
	   String currentTime = String.valueOf(date.getTime()) + ".jpg";
	   
	   File file = new File(dir + currentTime);
	   
	   // Opening the stream can throw to the caller before the try; after that, close runs even if
	   // compress fails.
	   BufferedOutputStream bos = new BufferedOutputStream(new  FileOutputStream(file));
	   try
	   {
	      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	      bos.flush();
	   }
	   finally
	   {
	      bos.close();
	   }
	   // 保存到Preferences中
	   Preferences.setValue(url, dir + currentTime);
   }
   	
   	/**
	 * 描述：获取存储目录
	 * 返回值类型:String
	 */
   private String getSaveDir()
   {
      // Gives /data/data/<package>/files.
      return Environment.getDataDirectory() + "/data/" + context.getPackageName()
            + "/files";
   }
   
   /**
	 * 描述：本地加载Thumb图标
	 * @param url 资源地址
	 * 返回值类型:Bitmap
	 */
   public Bitmap loadBitmap(String url)
   {
      Bitmap  bitmap;
      
      String loadBitmapUrl = Preferences.getValue(url);
	  Log.e("从本地加载的图片", "图片的资源地址："+url);
      // 加载图片
      if (null != loadBitmapUrl && loadBitmapUrl.length() > 5)
      {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         
         // The bounds pass decodes no pixels; it only fills outWidth and outHeight.
         BitmapFactory.decodeFile(loadBitmapUrl, options); // 此时仅解析图片宽高
         
         int orignalWidth = options.outWidth;
         int orignalHeight = options.outHeight;
         
         options.inJustDecodeBounds = false;
         // Always 1, so the full-resolution image is decoded.
         options.inSampleSize = (int) Math.max(1.0F, 1.0F);
         
         WeakReference<Bitmap> wr = new WeakReference<Bitmap>(BitmapFactory.decodeFile(loadBitmapUrl, options));
         Bitmap decoded = wr.get();
         // Scales to the width and height read in the bounds pass, so the size stays the same; a
         // file that no longer decodes gives null.
         bitmap = decoded == null ? null : Bitmap.createScaledBitmap(decoded, orignalWidth, orignalHeight, true);
      }
      else
      {
         bitmap = null;
      }
      
      return bitmap;
   }
}
