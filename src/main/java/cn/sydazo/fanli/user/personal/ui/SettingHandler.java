/*
 * Handles messages for the settings screen. Message 0 starts the login activity in a new task,
 * finishes the settings activity, and then asks AppActivityStack to finish all its activities.
 * Other message codes only reach the base Handler.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.user.login.ui.UserLoginActivity;

class SettingHandler extends Handler {

		SettingHandler(SettingActivity settingActivity) {
			this.settingActivity = settingActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Intent intent = new Intent(settingActivity, UserLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					settingActivity.startActivity(intent);
					settingActivity.finish();
					AppActivityStack.getInstance().finishAll();
					break;
			}
			// The base handleMessage runs after the switch for every message, including 0.
			super.handleMessage(msg);
		}

	final SettingActivity settingActivity;
}
