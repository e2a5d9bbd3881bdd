/*
 * Stand-in for the Umeng push SDK's UmengRegistrar: gives this device's push token once push
 * has been enabled through PushAgent, and "" before. The token is made once per install.
 */
package com.umeng.message;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
		if (!prefs.getBoolean("enabled", false)) {
			return "";
		}
		String token = prefs.getString("token", "");
		if (token.length() == 0) {
			// The SDK's token comes from Umeng's servers; this one is random local hex.
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
