/*
 * Builds a title-less dialog from dialog_normal_layout and exposes its title, message and two
 * buttons; callers chain setup and setOnButtonClickListener, then call show and dismiss.
 */
package cn.sydazo.fanli.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sydazo.fanli.R;

/**
 * 确认菜单：标题、内容和两个按钮（布局 dialog_normal_layout）。
 * button2 为确认按钮，button1 为取消按钮，两个按钮的点击都交给同一个监听器。
 */
public class DialogMenu {

	private final Dialog dialog;
	private final TextView titleText;
	private final TextView messageText;
	private final Button cancelButton;
	private final Button confirmButton;

	public DialogMenu(Activity activity) {
		dialog = new Dialog(activity);
		// The title feature has to be requested before setContentView, or the window throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_normal_layout);
		titleText = (TextView) dialog.findViewById(R.id.title);
		messageText = (TextView) dialog.findViewById(R.id.message);
		cancelButton = (Button) dialog.findViewById(R.id.button1);
		confirmButton = (Button) dialog.findViewById(R.id.button2);
	}

	/**
	 * @param title 标题
	 * @param message 内容
	 * @param confirmText 确认按钮（button2）文字
	 * @param cancelText 取消按钮（button1）文字
	 */
	public DialogMenu setup(String title, String message, String confirmText, String cancelText) {
		titleText.setText(title);
		messageText.setText(message);
		confirmButton.setText(confirmText);
		cancelButton.setText(cancelText);
		return this;
	}

	public DialogMenu setOnButtonClickListener(View.OnClickListener listener) {
		// The one listener gets both clicks, so it must tell them apart by view id, button2
		// confirming and button1 cancelling; clicks do not dismiss the dialog here.
		cancelButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
