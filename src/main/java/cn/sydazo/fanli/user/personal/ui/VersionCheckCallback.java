/*
 * Handles the version-check reply: it logs the raw body, then treats a present "data" value as the
 * download address. That value is stored in settingActivity.downloadUrl and versionPopup is shown.
 * With no "data", a tip anchored on backLayout says the version is current, and errors show their
 * message the same way.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.util.Log;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback extends ResponseCallback {
	VersionCheckCallback(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

    @Override
    public void onSuccess(String response) {
		Log.e("版本信息" , "返回的结果："+response);
        JSONObject data;
        try {
            data = new JSONObject(response);
            // Only a missing "data" key counts as up to date; any present value, even an empty
            // string, is taken as a download address.
            if (data != null && data.optString("data", null) != null) {
                settingActivity.downloadUrl = data.optString("data");
                settingActivity.versionPopup.show();
            } else {
                ErrorToast.showTip(settingActivity,"当前版本已是最新版本",settingActivity.backLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(int httpCode, String message) {
        super.onError(httpCode, message);
			ErrorToast.showTip(settingActivity, message ,settingActivity.backLayout);
    }

	final SettingActivity settingActivity;
}
