/*
 * Receives the broadcast from a tapped push notification, logs its title and text, and passes the
 * text to AppUtils.handlePushMessage, which decides which screen to open.
 */
package cn.sydazo.fanli.common.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sydazo.fanli.common.tools.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");

		Log.e("接收者接收到的值title", title);
		Log.e("接收者接收到的值text", text);

		AppUtils.handlePushMessage(text, context);
	}

}
