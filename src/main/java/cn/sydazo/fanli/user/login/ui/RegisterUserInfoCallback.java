/*
 * Stores the ten profile fields from the response's "data" object into Preferences after
 * registration, using optString so absent fields become empty strings. Unlike
 * LoginUserInfoCallback it posts no handler message, so success is silent.
 */
package cn.sydazo.fanli.user.login.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONObject;

class RegisterUserInfoCallback extends ResponseCallback {
    final RegisteredActivity activity;

    RegisterUserInfoCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        // Both calls log the full response body at error level.
        Log.e("获取用户的相关信息", json);
        Log.e("用户详细信息", json);
        try {
            // A missing or non-object "data" makes optJSONObject return null, so the first setter
            // line throws and the catch only dismisses the progress dialog; no field is written.
            JSONObject jObject = new JSONObject(json).optJSONObject("data");
            Preferences.setRealName(jObject.optString("name"));
            Preferences.setQq(jObject.optString("qq"));
            Preferences.setPhoneNumber(jObject.optString("mobile"));
            Preferences.setUserName(jObject.optString("username"));
            Preferences.setCardImageUrl(jObject.optString("idCard"));
            Preferences.setImageUrl(jObject.optString("avatar"));
            Preferences.setCompanyName(jObject.optString("company"));
            Preferences.setCompanyPhoto(jObject.optString("companycert"));
            Preferences.setCompanyVerify(jObject.optString("cverified"));
            Preferences.setIverified(jObject.optString("iverified"));
        } catch (Exception e) {
            DialogUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
    }
}
