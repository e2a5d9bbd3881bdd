/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: online configuration comes from
 * Umeng's servers, which are not here, so the update does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
