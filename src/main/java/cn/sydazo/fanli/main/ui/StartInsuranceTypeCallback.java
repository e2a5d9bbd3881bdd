/*
 * Handles the insurance-type request made during startup. Success writes the raw text to
 * Preferences and posts message 4 to splashHandler. Failure starts a RetryThread carrying
 * insuranceRetryCode. The class mirrors the other Start*Callback classes, so changing a message or
 * retry code here means changing the matching case in the activity's handler.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 
 * 保险类型回调
 */

class StartInsuranceTypeCallback extends ResponseCallback{

	/**
	 * This is the outer activity whose splashHandler receives both the success and the retry
	 * messages.
	 */
	final AppStartActivity activity;

	StartInsuranceTypeCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	/**
	 * Stores the result with setInsuranceTypes, then sends 4 so StartHandler counts down the
	 * latch.
	 */
	@Override
	public void onSuccess(String suc) {
		Preferences.setInsuranceTypes(suc);
		activity.splashHandler.sendEmptyMessage(4);
	}
	/**
	 * On failure, 453423 goes to RetryThread, and StartHandler maps it back to requestInsurance.
	 */
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "4请求保险类型加载失败");
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.insuranceRetryCode).start();
	}
}
