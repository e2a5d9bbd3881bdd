/*
 * Receives the reply to the device-token registration; success is only logged, at error level, and
 * failures use ResponseCallback's default onError.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 注册DeviceToken回调
 *
 */
class DeviceTokenCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	DeviceTokenCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		Log.e("向后台数据库中成功注册了设备的deviceToken", "向后台数据库中成功注册了设备的deviceToken");
	}

}
