/*
 * Sends a text message with send and delivery reports, either directly or as a Runnable whose run
 * sends the values given to the constructor. The first instance registers static sent and
 * delivered receivers on the application context, filtered on the two action strings, and later
 * instances skip that step. dispatchSms attaches broadcast PendingIntents with those same actions
 * to each send, so the system's reports reach those receivers.
 */
package com.android.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 发短信
 */
public class SmsSender implements Runnable {
	String sentSmsAction = "SENT_SMS_ACTION";
	String deliveredSmsAction = "DELIVERED_SMS_ACTION";
	private Context context;
	private String destination;
	private String message;
	private PendingIntent sentIntent;// 短信发送消息
	private PendingIntent deliveredIntent;// 短信投递消息
	/**
	 * These are static, so one registration serves every instance for the life of the process; a
	 * non-null sentReceiver marks that both receivers are registered.
	 */
	private static SmsSentReceiver sentReceiver;// 短信发送接收器
	private static SmsDeliveredReceiver deliveredReceiver;// 短信投递接收器

	/**
	 * @param context
	 *            为context Host activity
	 * @param destination
	 *            为目标手机号
	 * @param message
	 *            为短信内容
	 */
	public SmsSender(Context context, String destination, String message) {
		this.destination = destination;
		this.message = message;
		this.context = context;
		if (sentReceiver != null) {
			return; // 回执接收器在应用内只注册一次
		}
		/*
		 * 
		 * 注册短信已发送回执接收器
		 */
		sentReceiver = new SmsSentReceiver();
		IntentFilter sentFilter = new IntentFilter();
		sentFilter.addAction(sentSmsAction);
		// Registering on the application context keeps the receivers independent of the lifetime
		// of the context passed in.
		context.getApplicationContext().registerReceiver(sentReceiver, sentFilter);
		/*
		 * 注册短信已投递回执接收器
		 */
		deliveredReceiver = new SmsDeliveredReceiver();
		IntentFilter deliveredFilter = new IntentFilter();
		deliveredFilter.addAction(deliveredSmsAction);
		context.getApplicationContext().registerReceiver(deliveredReceiver, deliveredFilter);
	}

	/**
	 * 发送短信
	 * 
	 * @param destination
	 * @param message
	 * @return
	 */
	public boolean sendSms(Context context, String destination, String message) {
		// Always returns true; the real outcome is reported only through the broadcast receivers.
		dispatchSms(context, destination, message);
		return true;
	}

	/*
	 * 发送短信
	 */
	public boolean dispatchSms(Context context, String destination, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		// Request code 0 with flags 0 yields the same PendingIntent for each action on every call,
		// so every part of a split message reports to the same receivers.
		sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(sentSmsAction), 0);
		deliveredIntent = PendingIntent.getBroadcast(context, 0, new Intent(deliveredSmsAction), 0);
		// A text longer than 70 characters is split by divideMessage and each part is sent as its
		// own SMS, so the receivers fire once per part.
		if (message.length() > 70) {
			ArrayList<String> list = smsManager.divideMessage(message);
			for (String msgText : list) {
				smsManager.sendTextMessage(destination, null, msgText, sentIntent, deliveredIntent);
				Log.i("sendMsg", "I  have been send the msg.");
			}
		} else {
			smsManager.sendTextMessage(destination, null, message, sentIntent, deliveredIntent);
			Log.i("sendmsg", "I  have been send the msg.");
		}
		return true;
	}

	@Override
	public void run() {
		sendSms(context, destination, message);

	}
}
