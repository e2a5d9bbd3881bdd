/*
 * Reads an unread count from the JSON "data" field and shows it on the activity's badge as a bare
 * number, capped at 99+, or hides the badge when the count is zero or less. Errors show as an
 * error toast after the base handling.
 */
package cn.sydazo.fanli.user.personal.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCountCallback extends ResponseCallback {
	UserInfoCountCallback(UserInfoActivity userInfoActivity) {
		this.userInfoActivity = userInfoActivity;
	}

    @Override
    public void onSuccess(String response) {
        int data;
        try {
            // optInt gives 0 for a missing or non-numeric "data", which hides the badge.
            data = new JSONObject(response).optInt("data");
            if (data > 0) {
                // For example, 7 shows as 7 and 120 shows as 99+.
                if (data < 100) {
										userInfoActivity.badge.setText("" + data);
                } else {
										userInfoActivity.badge.setText("99+");
                }
								userInfoActivity.badge.show();
            } else {
								userInfoActivity.badge.hide();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int httpCode, String message) {
		super.onError(httpCode, message);
		ErrorToast.showError(userInfoActivity, message);
	}

	final UserInfoActivity userInfoActivity;
}
