/*
 * Handles the registration screen's phone-exists query. Any error reply is taken as the go-ahead
 * and triggers RegisteredActivity.requestSmsCode, while a parsed success means the number is
 * already taken. A usertype of 'h' shows a tip and then, through the activity's handler with
 * message 111, moves to login. Any other usertype only shows a tip.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户是否存在
 */
class UserExistCallback extends ResponseCallback {

    final RegisteredActivity activity;

    UserExistCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        activity.requestSmsCode();
    }

    @Override
    public void onSuccess(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String usertype = jsonObject.optString("usertype");
            if ("h".equals(usertype)) {
                DialogUtils.dismissProgress();
                //111：提示后跳转登录页
                ErrorToast.showTipWithHandler(activity, "该手机号已注册，请登录！！", activity.backButton, activity.handler, 111);

            } else {
                DialogUtils.dismissProgress();
                ErrorToast.showTip(activity, "该手机号已注册，请到船端登录！！", activity.backButton);
            }
        } catch (JSONException e) {
            // Unparseable JSON is only printed: no tip appears and no code is requested.
            e.printStackTrace();
        }

    }
}
