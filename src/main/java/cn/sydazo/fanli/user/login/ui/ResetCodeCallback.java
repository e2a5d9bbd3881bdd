/*
 * Reacts to the reset-password SMS code request. On success it dismisses the progress dialog,
 * tells the user the code was sent and starts a CountdownTask on the activity's smsCodeView; on
 * error it shows the server message.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.CountdownTask;
import cn.sydazo.fanli.common.utils.DialogUtils;

/**
 * 重置密码获取短信回调
 */
class ResetCodeCallback extends ResponseCallback {
    final ResetPasswordActivity activity;

    ResetCodeCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        DialogUtils.dismissProgress();
        ErrorToast.showTip(this.activity, "验证码已发送，请注意查收", this.activity.backButton);
        // Each success stores a new task in activity.countDown, replacing the earlier reference.
        this.activity.countDown = new CountdownTask(this.activity.smsCodeView, 60, false);
        this.activity.countDown.execute(new Integer[0]);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        DialogUtils.dismissProgress();
        ErrorToast.showTip(this.activity, errorMessage, this.activity.backButton);
    }
}
