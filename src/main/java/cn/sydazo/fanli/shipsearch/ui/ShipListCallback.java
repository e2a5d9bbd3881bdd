/*
 * Parses a JSON reply holding one page of ships and appends each entry to the fragment's ships
 * list. It then advances the page counter. A non-empty page posts message 0 to the fragment's
 * handler so the list redraws. An empty page clears hasMore and stops loading. The success and
 * error paths both dismiss the progress dialog.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.util.Log;

import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.zc.model.ShipEntity;

import cn.sydazo.fanli.common.tools.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShipListCallback
	extends ResponseCallback
{	
	@Override
	public void onSuccess(String content)
	{
		Log.e("抢单船只列表", content);
		DialogUtils.dismissProgress();
		try
		{
			JSONObject result = new JSONObject(content);
			fragment.hasMore = true;
			JSONArray shipsarr = result.getJSONArray("data");
			for (int i = 0; i < shipsarr.length(); i++) {
				ShipEntity newship = JsonUtils.fromJson(shipsarr.getJSONObject(i).toString(), ShipEntity.class);
				// When ships is null the parsed entries are dropped, but the page counter still
				// advances.
				if (fragment.ships != null) {
					fragment.ships.add(newship);
				}
			}
			fragment.page.incrementAndGet();
			// hasMore stays true here, which lets handler case 0 push the list into the adapter.
			if (shipsarr.length() > 0)
			{					
				fragment.handler.sendEmptyMessage(0);
				return;
			}
			fragment.hasMore = false;
			fragment.stopLoading();
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
			fragment.stopLoading();
		}

	}

	@Override
	public void onError(int statusCode, String message)
	{
		super.onError(statusCode, message);
		DialogUtils.dismissProgress();
		fragment.stopLoading();
	}
	final ShipListFragment fragment;
	ShipListCallback(ShipListFragment fragment)
	{
		this.fragment = fragment;
	}

}
