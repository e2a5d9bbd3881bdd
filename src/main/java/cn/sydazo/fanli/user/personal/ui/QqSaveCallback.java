/*
 * Finishes a save-QQ request, and both callback paths dismiss the progress dialog first. When
 * "msg" is "SUCCESS", the text now in the activity's qqInput is stored through Preferences.setQq
 * and the activity finishes. Any other msg, and any error, shows a retry toast and leaves the
 * screen open.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.widget.Toast;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqSaveCallback extends ResponseCallback {
	QqSaveCallback(UserDetailQQActivity userDetailQQActivity) {
		this.userDetailQQActivity = userDetailQQActivity;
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
				Toast.makeText(userDetailQQActivity, "设置成功", Toast.LENGTH_SHORT).show();
				// The stored number is read from the input field when the reply arrives, not from
				// the request that was sent.
				Preferences.setQq(userDetailQQActivity.qqInput.getText().toString());
				userDetailQQActivity.finish();
			} else {
                Toast.makeText(userDetailQQActivity,"设置失败，请重试",Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        dismissLoading();
        Toast.makeText(userDetailQQActivity,"设置失败，请重试",Toast.LENGTH_SHORT).show();
    }

	final UserDetailQQActivity userDetailQQActivity;
}
