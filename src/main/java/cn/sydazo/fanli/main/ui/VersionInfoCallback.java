/*
 * Handles the latest-version reply. When the JSON has a data field, its value is stored as the
 * activity's apkUrl and the version popup is shown. AppHomeClickListener then dismisses that popup
 * on tv_yes or tv_no, and starts downloadApk on tv_yes.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;

import cn.sydazo.fanli.common.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器最新版本信息的回调函数
 *
 */

class VersionInfoCallback extends ResponseCallback {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	VersionInfoCallback(AppHomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		Log.e("版本信息", "返回的结果：" + response);
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				// optString with a null fallback returns null when data is absent, so no popup
				// appears. A reply that cannot be parsed is caught below and also shows nothing.
				if (json.optString("data", null) != null) {
					activity.apkUrl = json.optString("data");
					// 展示弹出框
					activity.versionPopup.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
