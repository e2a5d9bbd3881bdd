/*
 * Counts down once a second on a background thread and writes the remaining seconds into a
 * TextView on the UI thread. It stops when the count reaches zero, or when cancel(true) interrupts
 * the sleep. The loop runs only if the task is built with `finished` false.
 */
package cn.sydazo.fanli.common.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

/**
 * 描述：异步实现循环倒数
 *   
 */
public class CountdownTask extends AsyncTask {

	private TextView textView;
	/**
	 * Seconds left; it is decremented before each publish, so a start of 60 first shows 59s after
	 * one second and reaches 0 after 60 seconds.
	 */
	private int countdown;
	/**
	 * Public and read by the loop each pass; built as true, the task ends at once without
	 * publishing anything.
	 */
	public boolean finished=true;
	
	@Override
	protected Object doInBackground(Object... params) {
		return runCountdown();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((String)result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The cast holds because runCountdown publishes an Integer[].
		updateCountdown((Integer[])values);
	
	}
	
	public CountdownTask(TextView textView,int countdown,boolean finished) {		
		this.textView=textView;
		this.countdown=countdown;
		this.finished=finished;
	}

	// 将要执行的操作写在这里,该方法在后台线程中执行
	protected String runCountdown(Integer... params)
	{
		while (!finished)
		{

			try
			{
				// 每1s发布一个更新信息,不能在该方法中将数据直接加到View中
				// 只能执行到publishProgress(count),会自动调用
				// onProgressUpdate(count)
				Thread.sleep(1000L);
				countdown--;
				publishProgress(new Integer[]{countdown});

				// 当计时器递减到0的时候，发送结束的信号
				if (countdown == 0)
				{
					// This is the last pass: the 0 just published makes updateCountdown show the
					// retry text.
					finished = true;
				}
			}
			catch (Exception e)
			{
				// cancel(true) interrupts the sleep, which ends the countdown.
				if (isCancelled())
				{
					finished = true;
				}
			}
		}
		return null;
	}

	protected void showResult(String result)
	{
		super.onPostExecute(result);
		Log.e("AsyncTask", "异步操作执行结束" + result);
	}

	@Override
	protected  void onPreExecute()
	{
		super.onPreExecute();
		Log.e("AsyncTask", "开始执行异步线程");
	}

	// 执行publishProgress(count)后会自动调用onProgressUpdate(count),
	// 在这里更新UI
	protected void updateCountdown(Integer... values)
	{
		super.onProgressUpdate(values);
		Log.e("AsyncTask", "剩余" + values[0] + "s");
		// At zero the label switches to the tap-to-retry text instead of a count.
		if(values[0].intValue() == 0)
		{
			textView.setText("点击重新获取");
		}
		else
		{
			textView.setText("剩余" + values[0] + "s");
			
		}
	}
}
