/*
 * Handles the tonnage-range request made during startup. Success writes the raw response with
 * Preferences.setTonrange and messages splashHandler. Failure starts a RetryThread carrying
 * tonRangeRetryCode. The RetryThread needs the activity instance because it is an inner class of
 * AppStartActivity.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

class StartTonRangeCallback extends ResponseCallback{

	/**
	 * This is the outer activity that both callback paths report to.
	 */
	final AppStartActivity activity;

	StartTonRangeCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	/**
	 * Stores the tonnage data, then sends 2 so StartHandler counts down the startup latch.
	 */
	@Override
	public void onSuccess(String suc) {
		Preferences.setTonrange(suc);
		activity.splashHandler.sendEmptyMessage(2);
	}
	/**
	 * On failure, 321234 goes to RetryThread, and StartHandler maps it back to requestTonRange.
	 */
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "2请求吨位信息加载失败");
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.tonRangeRetryCode).start();
	}
}
