/*
 * Keeps at most one progress dialog and one alert in static fields. Each show call first dismisses
 * the dialog of its kind that is already open, then builds a new one only when a context is given.
 * So a null context still closes the old dialog but shows nothing.
 */
package cn.sydazo.fanli.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * 描述：对话框工具类
 *
 */
public class DialogUtils {
	private static ProgressDialog progressDialog = null;// 等待进度框
	private static Dialog alertDialog = null;// 提醒对话框

	/**
	 * 描述：关闭等待框
	 * 返回值类型:void
	 */
	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 描述：等待框
	 * @param context 传入上下文
	 * @param message 提醒消息
	 * 返回值类型:void
	 */
	public static void showProgress(Context context, String message) {
		// Dismissed even when the new context is null.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			// The back key may cancel it but a touch outside may not; cancelling leaves the field
			// set until dismissProgress or the next showProgress.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 描述：提示框
	 * @param context 传入上下文
	 * @param title 标题
	 * @param message 提醒消息
	 * 返回值类型:void
	 */
	public static void showAlert(Context context, String title,
			String message) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			// A null listener means the button only closes the dialog.
			builder.setPositiveButton("确定", null);
			alertDialog = builder.create();				
			alertDialog.show();
		}
	}

}
