/*
 * Handles the reply to setting a company name. The progress dialog is dismissed on every path. The
 * reply's msg then decides between saving the name and closing the screen, or showing a retry
 * toast, and a network error shows the same toast.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.widget.Toast;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CompanyNameCallback extends ResponseCallback {
	CompanyNameCallback(CompanyNameActivity companyNameActivity) {
		this.companyNameActivity = companyNameActivity;
	}

	@Override
	public void onSuccess(String response) {
		DialogUtils.dismissProgress();
		try {
			// If the text does not parse, only the stack trace is printed: the dialog is already
			// gone and no toast appears.
			JSONObject jsonObject = new JSONObject(response);
			// A missing msg gives "", which is not "SUCCESS", so it counts as a failure.
			if ("SUCCESS".equals(jsonObject.optString("msg"))) {
				Toast.makeText(companyNameActivity, "设置成功", Toast.LENGTH_SHORT).show();
				// This saves what the input field holds when the reply arrives, not a copy taken
				// when the request was sent.
				Preferences.setCompanyName(companyNameActivity.companyNameInput.getText().toString());
				companyNameActivity.finish();
			} else {
				Toast.makeText(companyNameActivity, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errorCode, String message) {
		super.onError(errorCode, message);
		DialogUtils.dismissProgress();
		Toast.makeText(companyNameActivity, "设置失败，请重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * This is the activity whose input field, toasts and finish the callback drives.
	 */
	final CompanyNameActivity companyNameActivity;
}
