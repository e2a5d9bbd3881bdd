/*
 * Handles the advertisement request's reply: on success it stores the body with
 * Preferences.setAdvertisements and sends 6 to the start screen's handler; on error it starts a
 * RetryThread with advertiseRetryCode.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 广告信息回调
 */

class AdImageLoadCallback extends ResponseCallback{

	final AppStartActivity activity;

	AdImageLoadCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSuccess(String suc) {
		Preferences.setAdvertisements(suc);
		//请求广告信息
		activity.splashHandler.sendEmptyMessage(6);
	}
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "6加载所有的广告图片加载失败");
		// StartHandler answers advertiseRetryCode by calling requestAdvertise again.
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.advertiseRetryCode).start();
	}
}
