/*
 * Stand-in for the Umeng push SDK's PushAgent (the real SDK is not served by any registry).
 * It keeps only what the app calls: push on or off. A push is delivered by starting the
 * service the app names here (its manifest's UmengPushService) with the message JSON in extra
 * "body", so naming the service keeps nothing.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {

	static final String PREFS = "umeng_push_standin";

	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/**
	 * Unlike the SDK, which registers the device with Umeng's servers, this only stores the flag
	 * that UmengRegistrar reads.
	 */
	public void enable() {
		prefs.edit().putBoolean("enabled", true).commit();
	}

	public void disable() {
		prefs.edit().putBoolean("enabled", false).commit();
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}
}
