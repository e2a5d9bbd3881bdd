/*
 * Finishes a save-name request, and both callback paths dismiss the progress dialog first. When
 * "msg" is "SUCCESS", the text now in the activity's nameInput is stored as the real name and the
 * activity finishes. Any other msg, and any error, shows a retry toast and keeps the screen open.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.widget.Toast;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NameSaveCallback extends ResponseCallback {
	NameSaveCallback(UserDetailNameActivity userDetailNameActivity) {
		this.userDetailNameActivity = userDetailNameActivity;
	}

	public void dismissLoading() {
		DialogUtils.dismissProgress();
	}

    @Override
    public void onSuccess(String response) {
        DialogUtils.dismissProgress();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if ("SUCCESS".equals(jsonObject.optString("msg"))) {
				Toast.makeText(userDetailNameActivity, "设置成功", Toast.LENGTH_SHORT).show();
				// The stored value is read from the input field when the reply arrives, so it
				// reflects whatever the field holds at that moment.
				Preferences.setRealName(userDetailNameActivity.nameInput.getText().toString());
				userDetailNameActivity.finish();
			} else {
                Toast.makeText(userDetailNameActivity,"设置失败，请重试",Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        // Dismissing after super.onError means the dialog closes whatever the base handling does.
        dismissLoading();
        Toast.makeText(userDetailNameActivity,"设置失败，请重试",Toast.LENGTH_SHORT).show();
    }

	final UserDetailNameActivity userDetailNameActivity;
}
