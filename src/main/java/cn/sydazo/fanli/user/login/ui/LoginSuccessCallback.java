/*
 * Ignores the response body and, on success only, posts message 11 to the activity's handler;
 * errors use the base handling.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.http.ResponseCallback;

class LoginSuccessCallback extends ResponseCallback {
    final UserLoginActivity activity;

    LoginSuccessCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        this.activity.handler.sendEmptyMessage(11);
    }
}
