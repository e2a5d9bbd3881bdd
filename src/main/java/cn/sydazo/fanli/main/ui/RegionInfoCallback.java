/*
 * Handles the region request's reply: on success it stores the body with Preferences.setLocation
 * and sends 1 to the start screen's handler; on error it starts a RetryThread with
 * locationRetryCode.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 
 * 地区信息回调
 */

class RegionInfoCallback extends ResponseCallback{

	final AppStartActivity activity;

	RegionInfoCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String suc) {
		Preferences.setLocation(suc);
		//请求成功
		activity.splashHandler.sendEmptyMessage(1);
	}
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "1请求地名信息加载失败");
		// StartHandler answers locationRetryCode by calling requestLocation again.
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.locationRetryCode).start();
	}
}
