/*
 * Wraps a PopupWindow showing an inflated layout centered in the anchor's window; callers reach
 * child views through contentView.
 */
package cn.sydazo.fanli.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 居中弹出的对话框：内容由布局生成，显示在锚点视图所在的窗口上。
 */
public class PopupDialog {

	public View contentView;
	private PopupWindow popupWindow;
	private View anchor;

	public PopupDialog(Activity activity, int layoutId, View anchor) {
		this.anchor = anchor;
		contentView = activity.getLayoutInflater().inflate(layoutId, null);
		// Full width, content height and focusable, so the popup receives key events such as back.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background, even a transparent one, is what lets outside touches dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
	}

	public void show() {
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
