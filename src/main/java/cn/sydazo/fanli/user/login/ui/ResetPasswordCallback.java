/*
 * Reports the outcome of the password change at the back button. Any success shows a fixed success
 * tip without reading the body, and errors show the server message after the base handling.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 修改密码
 */
class ResetPasswordCallback extends ResponseCallback {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        ErrorToast.showTip(this.activity, "修改成功", this.activity.backButton);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        ErrorToast.showTip(this.activity, errorMessage, this.activity.backButton);
    }
}
