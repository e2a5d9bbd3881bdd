/*
 * Handles the login response. A body without an "eid" key counts as success: its token and uid are
 * saved to Preferences with login status "0", and then the activity is asked to close, fetch user
 * info and register the device. A body with "eid" shows its "msg" text at the user name field, and
 * error responses show their message there too.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆回调
 */
class LoginCallback extends ResponseCallback {
    final UserLoginActivity activity;

    LoginCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            // The absence of "eid" is the success signal; only the failure branches below dismiss
            // the progress dialog directly.
            if (!jObject.has("eid") || jObject.getString("eid") == null) {
                String token = jObject.getString("token");
                String uid = jObject.getString("uid");
                Preferences.getInstance(this.activity);
                Preferences.setLoginStatus("0");
                Preferences.setToken(token);
                Preferences.setUid(uid);
                // The message is only queued, so fetchUserInfo and registerDevice still run with
                // the token read above.
                this.activity.handler.sendEmptyMessage(6);
                this.activity.fetchUserInfo(token);
                this.activity.registerDevice();
                return;
            }
            DialogUtils.dismissProgress();
            ErrorToast.showTip(this.activity, jObject.getString("msg"), this.activity.userNameEdit);
        } catch (JSONException e) {
            DialogUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        DialogUtils.dismissProgress();
        ErrorToast.showTip(this.activity, errorMessage, this.activity.userNameEdit);
    }
}
