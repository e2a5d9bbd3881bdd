/*
 * Turns delayed messages into navigation away from the registration screen. Message 6 opens the
 * user detail screen with a tip flag, closes the progress dialog and finishes. Message 111, sent
 * by UserExistCallback via ErrorToast, opens login prefilled with the entered number.
 */
package cn.sydazo.fanli.user.login.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.user.personal.ui.UserDetailActivity;

/**
 * 注册Handler
 */
class RegisteredMessageHandler extends Handler {

    final RegisteredActivity activity;

    RegisteredMessageHandler(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //注册成功后进入用户详情页
            case 6:
                Intent intent = new Intent(activity, UserDetailActivity.class);
                intent.putExtra("tip", true);
                activity.startActivity(intent);
                DialogUtils.dismissProgress();
                activity.finish();
                break;
            //手机号已注册，跳转登录页
            case 111:
                Intent loginIntent = new Intent(activity, UserLoginActivity.class);
                // The raw text, spaces included, goes out as phoneNum. UserLoginActivity.onResume
                // writes that value into its user name field.
                loginIntent.putExtra("phoneNum", activity.phoneEdit.getText().toString());
                activity.startActivity(loginIntent);
                activity.finish();
                break;
        }
    }
}
