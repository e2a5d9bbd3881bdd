/*
 * Saves the tonnage-range response to Preferences and sends message 2 to
 * AppHomeActivity.refreshHandler. On failure it calls loadTonRange again right away, and this
 * class keeps no delay or attempt limit.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 吨位信息回调
 *
 */

class TonRangeCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	TonRangeCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		Preferences.setTonrange(response);
		activity.refreshHandler.sendEmptyMessage(2);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "2请求吨位信息加载失败");
		// 加载吨位信息
		activity.loadTonRange();
	}

	

}
