/*
 * Saves the goods-type response text to Preferences and sends message 3 to
 * AppHomeActivity.refreshHandler. On failure it calls loadGoodsCategory again at once, and this
 * class keeps no delay or attempt count between tries.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 货物类型信息
 *
 */
class GoodsTypeCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	GoodsTypeCallback(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		Preferences.setGoodType(response);
		activity.refreshHandler.sendEmptyMessage(3);
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		Log.e("加载失败并重新加载", "3请求吨位信息加载失败");
		// 加载货物主目录
		activity.loadGoodsCategory();
	}

	

}
