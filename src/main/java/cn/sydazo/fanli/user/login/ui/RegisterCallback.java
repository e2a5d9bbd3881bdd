/*
 * Handles the registration response like a login. The token and uid from the body are saved to
 * Preferences with login status "0", then the activity is sent message 6 and asked to fetch user
 * info and register the device. Errors dismiss the progress dialog and show the message at the
 * back button.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册回调
 */
class RegisterCallback extends ResponseCallback {
    final RegisteredActivity activity;

    RegisterCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        DialogUtils.dismissProgress();
        try {
            // There is no "eid" check here; a body lacking token or uid throws JSONException
            // before any setter runs, so nothing is saved.
            JSONObject jObject = new JSONObject(json);
            String token = jObject.getString("token");
            String uid = jObject.getString("uid");
            //保存用户登陆信息
            Preferences.getInstance(this.activity);
            Preferences.setLoginStatus("0");
            Preferences.setToken(token);
            Preferences.setUid(uid);
            this.activity.handler.sendEmptyMessage(6);
            this.activity.fetchUserInfo(token);
            this.activity.registerDevice();
        } catch (JSONException e) {
            DialogUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        DialogUtils.dismissProgress();
        super.onError(errorCode, errorMessage);
        ErrorToast.showTip(this.activity, errorMessage, this.activity.backButton);
    }
}
