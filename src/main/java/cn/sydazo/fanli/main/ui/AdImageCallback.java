/*
 * Handles the reply to the advertisement request: a successful response is saved as the
 * advertisement data and message 6 goes to the activity's refreshHandler, while a failure is
 * logged and the same load is started again.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 广告图片信息回调
 *
 */

class AdImageCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	
	AdImageCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		// 设置广告发布信息
		Preferences.setAdvertisements(response);
		activity.refreshHandler.sendEmptyMessage(6);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "6加载所有的广告图片加载失败");
		// 加载广告信息
		activity.loadAdvertiseDetail();
	}

}
