/*
 * Parses the "data" object of the ship details response into the activity's shipDetails, then
 * posts message 0 so that ShipDetailsHandler fills the screen. A request error dismisses the
 * progress dialog here and shows the message as a tip anchored to the back button.
 */
package cn.sydazo.fanli.shipsearch.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.zc.model.ShipDetailsEntity;

import cn.sydazo.fanli.common.tools.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShipDetailsCallback extends ResponseCallback
{
	final ShipDetailsActivity activity;

	ShipDetailsCallback(ShipDetailsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content)
	{
		try
		{
			JSONObject result = new JSONObject(content);
			JSONObject data = result.getJSONObject("data");
			// Assigned before the message is sent, so handleMessage finds it set.
			activity.shipDetails = JsonUtils.fromJson(data.toString(), ShipDetailsEntity.class);
			activity.handler.sendEmptyMessage(0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(int errCode, String errMessage) {
		super.onError(errCode, errMessage);
		DialogUtils.dismissProgress();
		ErrorToast.showTip(activity, errMessage, activity.backButton);
	}
}
