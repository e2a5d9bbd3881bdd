/*
 * Handles the registration SMS code request. On success it shows the server's "msg" text and
 * starts a CountdownTask on smsCodeView, kept in activity.countDown. Errors dismiss the progress
 * dialog and use showError instead of a tip.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.CountdownTask;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信回调
 */
class SendCodeCallback extends ResponseCallback {
    final RegisteredActivity activity;

    SendCodeCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            // If "msg" is absent, getString throws before the countdown is created, so no
            // countdown runs and the catch dismisses the progress dialog.
            ErrorToast.showTip(this.activity, jObject.getString("msg"), this.activity.backButton);
            this.activity.countDown = new CountdownTask(this.activity.smsCodeView, 60, false);
            this.activity.countDown.execute(new Integer[0]);
        } catch (JSONException e) {
            DialogUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        DialogUtils.dismissProgress();
        super.onError(errorCode, errorMessage);
        ErrorToast.showError(this.activity, errorMessage);
    }
}
