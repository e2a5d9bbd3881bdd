/*
 * A loading dialog in the loading_dialog style; touches outside do not close it, though the back
 * key still can.
 */
package cn.sydazo.fanli.common.view;

import android.app.Dialog;
import android.content.Context;

import cn.sydazo.fanli.R;

/**
 * 加载中对话框（图片）
 */
public class LoadingImgDialog extends Dialog {

	public LoadingImgDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.view_loadingcolordialog);
		setCanceledOnTouchOutside(false);
	}
}
