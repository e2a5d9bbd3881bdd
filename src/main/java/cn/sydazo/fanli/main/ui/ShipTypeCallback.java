package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 船只类型回调
 */

class ShipTypeCallback extends ResponseCallback{

	final AppStartActivity activity;

	ShipTypeCallback(AppStartActivity activity) {
		this.activity = activity;
	}
	/**
	 * Stores the result with setShipTypes, then sends 5 so StartHandler counts down
	 * the latch.
	 */
	@Override
	public void onSuccess(String suc) {
		Preferences.setShipTypes(suc);
		activity.splashHandler.sendEmptyMessage(5);
	}
	/**
	 * On failure, 999999 goes to RetryThread, and StartHandler maps it back to requestShipping.
	 */
	@Override
	public void onError(int code, String suc) {
		super.onError(code, suc);
		//加载失败
		Log.e("加载失败并重新加载", "5请求船只类型加载失败");
		activity.new RetryThread(activity.splashHandler, 10,
				AppStartActivity.shippingRetryCode).start();
	}

}
