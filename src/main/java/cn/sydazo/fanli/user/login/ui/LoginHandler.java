/*
 * Reacts to messages posted to the activity's handler. Code 6 dismisses the progress dialog and
 * finishes the activity, code 11 stores "SUCCESS" through setUmengReg, and any other code reaches
 * only the base Handler.
 */
package cn.sydazo.fanli.user.login.ui;

import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.utils.DialogUtils;

class LoginHandler extends Handler {
    final UserLoginActivity activity;

    LoginHandler(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                DialogUtils.dismissProgress();
                this.activity.finish();
                break;
            case 11:
                Preferences.getInstance(this.activity);
                Preferences.setUmengReg("SUCCESS");
                break;
        }
        super.handleMessage(msg);
    }

}
