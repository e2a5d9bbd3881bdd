/*
 * Reports by toast and log whether a sent SMS reached the recipient, judging by the result code
 * set on the broadcast.
 */
package com.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/*** 
 * <p> 广播接收者 </p>
 * 对方收信息广播接收者
 */ 
class SmsDeliveredReceiver extends BroadcastReceiver { 
	@Override 
	public void onReceive(Context context, Intent intent) { 
		//判断对方是否接收成功  
		switch (getResultCode()) { 
		// Only RESULT_OK counts as delivered; every other code is shown as a failure with a longer
		// toast.
		case Activity.RESULT_OK: 
			Toast.makeText(context, "对方接收信息成功！", Toast.LENGTH_SHORT).show(); 
			Log.i("receiveSuccess", "对方接收信息成功！");
			break; 
		default: 
			Toast.makeText(context, "对方接收信息失败！", Toast.LENGTH_LONG).show(); 
			Log.i("receiveFailed", "对方接收信息失败！");
			break; 
		} 
	} 
}
