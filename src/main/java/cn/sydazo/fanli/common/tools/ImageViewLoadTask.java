/*
 * Downloads one image off the UI thread and shows it: execute takes the URL as its first argument,
 * doInBackground opens and decodes the stream, and onPostExecute, back on the UI thread, wraps the
 * bitmap in a drawable for the ImageView. Each AsyncTask hook forwards to a protected method so a
 * subclass can replace one step.
 */
package cn.sydazo.fanli.common.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class ImageViewLoadTask extends AsyncTask<String, Integer, Bitmap> {

	private ImageView imageView;
	private Context context;
    

	public ImageViewLoadTask(Context context, ImageView imageView){
		this.context = context;
		this.imageView = imageView;
	}

	//第一步，先执行doInBackground()，返回值可以作为onPostExecute()的输入数据
  	@Override
  	protected Bitmap doInBackground(String... strings) {
		return loadBitmap(strings);
	}

	//第三步，由系统调用，获得第一步的参数后，进行callback回调
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

	//第二步，由AsyncTask调用，doInBackground()里面的传输进度可调用本方法，系统会自动传入进度参数
	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}



	// 以下为扩展用方法（doInBackground顾名思义，在后台执行的工作。不可以操作画面）
	protected Bitmap loadBitmap(String... strings)
	{
		System.out.println("异步加载图片开始！");
    	// Only the first argument is used; calling execute with no arguments throws
    	// ArrayIndexOutOfBoundsException here, outside the try.
    	String url     = strings[0];     // 图片URl

    	InputStream is = null;
    	try
    	{
    		// 创建一个URL对象
    		URL urls = new URL(url);
    		// 从远程URL获取数据
    		is = urls.openStream();
    		// 解码Stream流为Bitmap对象
    		Bitmap bm = BitmapFactory.decodeStream(is);
    		// 关闭输入流
    		is.close();
    		// 返回Bitmap
    		return bm;

    	}catch (Exception e)
    	{
    		// Any failure, such as a malformed URL or a network error, is printed and null goes to
    		// onPostExecute.
    		e.printStackTrace();
    	}

    	return null;
	}

	// 该方法从属于AsyncTask类，可以向用户反映执行进度
	protected void reportProgress(Integer... values)
	{
		super.onProgressUpdate(values);
        System.out.println("进程进度："+Arrays.toString(values));
	}

	// 该方法用于向UI提交更新
	protected void showBitmap(Bitmap bitmap)
	{
		Resources res = context.getResources();
		BitmapDrawable bd = new BitmapDrawable(res, bitmap);
		imageView.setImageDrawable(bd);
		System.out.println("异步加载图片完成！");
	}

}
