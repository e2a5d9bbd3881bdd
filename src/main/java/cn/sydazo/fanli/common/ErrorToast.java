/*
 * Shows short error toasts: showTip places one just below an anchor view, showError pulls a
 * message out of a server JSON reply, and showTipWithHandler also posts a delayed message to a
 * handler.
 */
package cn.sydazo.fanli.common;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 错误提示：在出错的控件附近显示一条提示。
 */
public class ErrorToast {

	/** 提示显示完后再发送消息的延时（毫秒） */
	private static final int TIP_DELAY = 2000;

	public static void showTip(Context context, String msg, View anchor) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (anchor != null) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// The y offset is the anchor's screen top plus its height, so a view at y 300 and 48
			// px tall puts the toast at 348, just under it.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight());
		}
		toast.show();
	}

	/** 显示服务器返回的错误信息（msg 或 err_msg），不是 JSON 时显示原文 */
	public static void showError(Context context, String error) {
		String msg = error;
		try {
			JSONObject json = new JSONObject(error);
			// Any parse failure lands in the empty catch, leaving msg as the raw text.
			msg = json.optString("msg", json.optString("err_msg", error));
		} catch (Exception e) {
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTipWithHandler(Context context, String msg, View anchor, Handler handler, int what) {
		showTip(context, msg, anchor);
		handler.sendEmptyMessageDelayed(what, TIP_DELAY);
	}
}
