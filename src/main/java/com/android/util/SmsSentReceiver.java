/*
 * Shows and logs the outcome of an SMS send when the sent broadcast arrives. The result code picks
 * a short success toast for RESULT_OK and a long failure toast for any other code.
 */
package com.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * 短信已发送回执接收器
 */
class SmsSentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getResultCode returns the code attached when sentIntent was fired; every non-OK code,
		// whatever its cause, takes the failure branch.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(context, "短信发送成功！", Toast.LENGTH_SHORT).show();
			Log.i("sendSuccess", "短信发送成功！");
			break;
		default:
			Toast.makeText(context, "短信发送失败！", Toast.LENGTH_LONG).show();
			Log.i("sendFailed", "短信发送失败！");
			break;
		}
	}
}
