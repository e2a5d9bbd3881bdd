/*
 * Handles the help-centre URL reply: on success the URL string is saved through Preferences and
 * message 8 goes to refreshHandler, and on failure it logs and calls loadHelp again.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 帮助中心URL回调
 *
 */
class HelpUrlCallback extends ResponseCallback {

	final AppHomeActivity activity;
	HelpUrlCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String response) {
		// 保存帮助中心的URL地址
		Preferences.setHelpUrl(response);
		activity.refreshHandler.sendEmptyMessage(8);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("获取帮助中心的URL地址", "8执行失败");
		// 重新加载帮助中心的URL地址
		activity.loadHelp();
	}

	

}
