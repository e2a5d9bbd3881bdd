/*
 * Runs once Umeng supplies a device token. It enables the push service, sends the token to the
 * backend through requestDeviceTokenRegistration, logs it, and increments the activity's
 * initialized counter, in that order.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.pull.UmengAgent;

/**
 * 友盟服务开启回调
 *
 */
class UmengStartCallback implements UmengAgent.TokenCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	private final UmengAgent agent;
	 
	UmengStartCallback(AppHomeActivity activity, UmengAgent agent){
		this.activity = activity;
		this.agent = agent;
	}
	
	@Override
	public void onToken(String deviceToken) {
		agent.setPushService();
		Preferences.getInstance(activity);
		// 将设备Token发送到后台数据库
		AppHomeActivity.requestDeviceTokenRegistration(activity, deviceToken);
		Log.e("友盟服务开启成功", "成功开启友盟服务" + deviceToken);
		activity.initialized++;
	}

}
