/*
 * Holds a context, anchor and text, and show hands them to ErrorToast.showTip, which places the
 * toast just below the anchor.
 */
package cn.sydazo.fanli.common.view;

import android.content.Context;
import android.view.View;

import cn.sydazo.fanli.common.ErrorToast;

/**
 * 提示信息：在锚点控件附近显示一条短提示。提示不随界面关闭而中断，
 * 显示后立即 finish 界面也能看到。
 */
public class MessageDialog {

	private final Context context;
	private final View anchor;
	private final String message;

	public MessageDialog(Context context, View anchor, String message) {
		this.context = context;
		this.anchor = anchor;
		this.message = message;
	}

	public void show() {
		ErrorToast.showTip(context, message, anchor);
	}
}
