/*
 * Handles the insurance type reply: on success the response is stored as the insurance types and
 * message 4 goes to refreshHandler, and on failure it logs and calls loadInsurance to reload them.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 当前保险类型回调
 *
 */
class InsuranceTypeCallback extends ResponseCallback {

	// 声明外部类对象
	final AppHomeActivity activity;
	InsuranceTypeCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		// 设置三级保险种类信息
		Preferences.setInsuranceTypes(response);
		activity.refreshHandler.sendEmptyMessage(4);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "4请求保险类型加载失败");
		// 加载保险种类信息
		activity.loadInsurance();
	}

	

}
