/*
 * Copies the user's profile from the "data" object of a JSON response into Preferences, one field
 * per setter: name, QQ, mobile, username, ID card image, avatar, company, company certificate, and
 * two verification flags. Errors go only to the base callback.
 */
package cn.sydazo.fanli.user.personal.ui;

import org.json.JSONObject;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;

class UserInfoCallback extends ResponseCallback {

	UserInfoCallback(UserInfoFragemnt userInfoFragment) {
		this.userInfoFragment = userInfoFragment;
	}

	@Override
	public void onSuccess(String response) {
		try {
			// If "data" is missing, optJSONObject returns null and the next line throws; the broad
			// catch prints the trace and nothing is stored.
			JSONObject jsonObject =  new JSONObject(response).optJSONObject("data");
			Preferences.setRealName(jsonObject.optString("name"));
			// optString returns the empty string for a missing key, so absent fields overwrite
			// stored values with empty strings.
			Preferences.setQq(jsonObject.optString("qq"));
			Preferences.setPhoneNumber(jsonObject.optString("mobile"));
			Preferences.setUserName(jsonObject.optString("username"));
			Preferences.setCardImageUrl(jsonObject.optString("idCard"));
			Preferences.setImageUrl(jsonObject.optString("avatar"));
			Preferences.setCompanyName(jsonObject.optString("company"));
			Preferences.setCompanyPhoto(jsonObject.optString("companycert"));
			Preferences.setCompanyVerify(jsonObject.optString("cverified"));
			Preferences.setIverified(jsonObject.optString("iverified"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int httpCode, String message) {
		super.onError(httpCode, message);
	}

	final UserInfoFragemnt userInfoFragment;
}
