/*
 * Handles the ship category reply: on success the response is stored as the ship types and message
 * 5 goes to refreshHandler, and on failure it logs and calls loadShipCategory to try again.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 船只种类回调
 *
 */
class BoatTypeCallback extends ResponseCallback {

	// 声明外部类对象
	final AppHomeActivity activity;
	BoatTypeCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		// 设置二级船只种类
		Preferences.setShipTypes(response);
		activity.refreshHandler.sendEmptyMessage(5);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "5请求船只类型加载失败");
		// 加载船只种类信息
		activity.loadShipCategory();
	}

	

}
