/*
 * Handles the help-center URL request made during startup. Success stores the returned string with
 * Preferences.setHelpUrl and messages splashHandler. Failure hands helpRetryCode to a new
 * RetryThread with the same argument 10 as the other startup callbacks. Only the setter, message
 * code and retry code differ from those classes.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 帮助中心URL回调
 */

class StartHelpUrlCallback extends ResponseCallback{

	/**
	 * This is the outer activity that owns splashHandler and the RetryThread inner class.
	 */
	final AppStartActivity activity;

	StartHelpUrlCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	/**
	 * Stores the help URL, then sends 8. Code 7 is skipped because StartHandler uses it for
	 * navigation.
	 */
	@Override
	public void onSuccess(String result) {
		Preferences.setHelpUrl(result);
		activity.splashHandler.sendEmptyMessage(8);
	}
	
	/**
	 * On failure, 3443231 goes to RetryThread, and StartHandler maps it back to requestHelp.
	 */
	@Override
	public void onError(int i, String msg) {
		super.onError(i, msg);
		Log.e("获取帮助中心的URL地址", "8执行失败");
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.helpRetryCode).start();
	}
	
}
