/*
 * Stand-in for the Umeng push SDK's UMessage: the fields of a push message's JSON.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		title = json.getString("title");
		text = json.getString("text");
		custom = json.optString("custom", "");
	}
}
