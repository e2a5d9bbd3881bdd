/*
 * Handles the goods-type request made while AppStartActivity starts. Success writes the raw
 * response to Preferences and messages splashHandler. Failure starts a RetryThread instead of
 * re-requesting directly. RetryThread is an inner class of AppStartActivity, which is why it is
 * created with the activity.new form.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

class StartGoodsTypeCallback extends ResponseCallback{

	/**
	 * This is the outer activity; both paths reach it only through its splashHandler and its
	 * RetryThread.
	 */
	final AppStartActivity activity;

	StartGoodsTypeCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Stores the goods types, then sends 3 so StartHandler counts down the startup latch.
	 */
	@Override
	public void onSuccess(String suc) {
		Preferences.setGoodType(suc);
		activity.splashHandler.sendEmptyMessage(3);
	}
	/**
	 * On failure, 765678 goes to RetryThread, and StartHandler maps it back to requestGoods.
	 */
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "3请求吨位信息加载失败");
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.goodsRetryCode).start();
	}
}
