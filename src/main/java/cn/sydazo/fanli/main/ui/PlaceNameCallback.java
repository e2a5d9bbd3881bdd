/*
 * Handles the place-name reply: on success the response is stored through Preferences.setLocation
 * and message 1 goes to refreshHandler, and on failure it logs and calls loadLocation to request
 * it again.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 地名信息委托回调
 *
 */
class PlaceNameCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	PlaceNameCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		Preferences.setLocation(response);
		activity.refreshHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "1请求地名信息加载失败");
		// 加载地名信息
		activity.loadLocation();
		
	}

	

}
