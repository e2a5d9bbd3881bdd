/*
 * Shows toasts centred on screen and shifted 300 pixels down, keeping the most recent one in a
 * static field. showIconToast wraps the standard toast view in a horizontal LinearLayout with the
 * image placed to its left.
 */
package cn.sydazo.fanli.common.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastUtil 
{
	private static Toast toast = null;
	public static int LENGTH_LONG = Toast.LENGTH_LONG;
	public static int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static int DURATION = Toast.LENGTH_SHORT;

	public static void showToast(Context context, CharSequence text, int duration) 
	{
		toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 300);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) 
	{
		// resId names a string resource, which Toast.makeText resolves.
		toast = Toast.makeText(context, resId, duration);
		toast.setGravity(Gravity.CENTER, 0, 300);
		toast.show();
	}
	
	 public static void showIconToast(Context context,int imgId,CharSequence content, int duration) {
		    toast = Toast.makeText(context, content, duration);
		    toast.setGravity(Gravity.CENTER, 0, 300);
		    View toastView = toast.getView();
		    ImageView img = new ImageView(context);
		    img.setImageResource(imgId);
		    LinearLayout ll = new LinearLayout(context);
		    ll.addView(img);
		    ll.addView(toastView);
		    toast.setView(ll);
		    toast.show();
		  }
}
