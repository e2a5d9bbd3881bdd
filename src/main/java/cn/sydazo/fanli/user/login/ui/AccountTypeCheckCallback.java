/*
 * Checks the account type returned for a phone number during password reset and decides whether
 * the reset can continue. A successful response whose usertype is exactly "h" hands control to
 * requestSmsCode on the activity. Any other type, and any error response, dismisses the progress
 * dialog and shows a tip anchored at the back button.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码时用户身份确认回调
 */
class AccountTypeCheckCallback extends ResponseCallback {
    final ResetPasswordActivity activity;

    AccountTypeCheckCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        DialogUtils.dismissProgress();
        // Every error code gets the same not-registered message; errorMessage is passed only to
        // the base handler.
        ErrorToast.showTip(this.activity, "您输入的手机号尚未注册,请确认后重新输入！！", this.activity.backButton);
    }

    @Override
    public void onSuccess(String json) {
        try {
            // The comparison is case-sensitive, and optString yields an empty string when usertype
            // is absent, so a missing field takes the else branch; the progress dialog is not
            // dismissed on the matching branch.
            if ("h".equals(new JSONObject(json).optString("usertype"))) {
                this.activity.requestSmsCode();
            } else {
                DialogUtils.dismissProgress();
                ErrorToast.showTip(this.activity, "您输入的手机号不是货端账号,请确认后重新输入！！", this.activity.backButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
