/*
 * Copies the user profile from the "data" object of a response into Preferences, one value per
 * setter, and then posts message 1 to the activity's handler. Absent fields are stored as empty
 * strings because optString is used.
 */
package cn.sydazo.fanli.user.login.ui;

import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONObject;

class LoginUserInfoCallback extends ResponseCallback {
    final UserLoginActivity activity;

    LoginUserInfoCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        Log.e("获取用户的相关信息", json);
        Log.e("用户详细信息", json);
        try {
            // If "data" is missing or not an object, optJSONObject returns null and the first
            // setter line throws; the catch turns that into a dismissed progress dialog and
            // message 9, with nothing stored.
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
            // Sent only after all ten values are stored, so whoever handles message 1 can read the
            // full profile.
            this.activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            DialogUtils.dismissProgress();
            this.activity.handler.sendEmptyMessage(9);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
    }
}
