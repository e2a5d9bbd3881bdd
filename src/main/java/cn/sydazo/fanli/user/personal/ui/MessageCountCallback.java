/*
 * Reads an unread-message count from the JSON "data" field and shows or hides the fragment's badge
 * to match. Errors go to the base callback first and then appear as an error toast on the
 * fragment's activity.
 */
package cn.sydazo.fanli.user.personal.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCountCallback extends ResponseCallback {


	MessageCountCallback(UserInfoFragemnt userInfoFragment) {
		this.userInfoFragment = userInfoFragment;
	}

    @Override
    public void onSuccess(String response) {
        int data;
        try {
            // optInt gives 0 when "data" is missing or not numeric, and 0 hides the badge.
            data = new JSONObject(response).optInt("data");
            if (data > 0) {
                // Large counts are capped in the text: 42 shows as 42, while 150 shows as 99+.
                if (data < 100) {
					userInfoFragment.badge.setText("您有" + data + "条未读消息");
                } else {
					userInfoFragment.badge.setText("您有99+条未读消息");
                }
				userInfoFragment.badge.show();
            } else {
				userInfoFragment.badge.hide();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int httpCode, String message) {
        super.onError(httpCode, message);
		ErrorToast.showError(userInfoFragment.getActivity(), message);
	}

	final UserInfoFragemnt userInfoFragment;
}
