/*
 * Handles one page of ship comments. It parses the response's "data" array, appends each entry to
 * the activity's comments list, advances pageIndex and posts message 0, on which the handler
 * refreshes the list only while hasMore is true. An empty page clears hasMore and shows a
 * no-more-data toast; parse errors and request errors end the refresh.
 */
package cn.sydazo.fanli.shipsearch.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.zc.model.ShipCommentEntity;

import cn.sydazo.fanli.common.tools.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback extends ResponseCallback
{
	final CommentListActivity activity;

	CommentListCallback(CommentListActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content)
	{
		DialogUtils.dismissProgress();
		try
		{
			JSONObject result = new JSONObject(content);
			JSONArray data = result.getJSONArray("data");
			// hasMore is reset on every parsed response, so an earlier empty page does not block
			// refreshing after a later non-empty one.
			activity.hasMore = true;
			for (int i = 0; i < data.length(); i++)
			{
				ShipCommentEntity item = JsonUtils.fromJson(data.getJSONObject(i).toString(), ShipCommentEntity.class);
				activity.comments.add(item);
			}

			// The page advances even for an empty page, but not when parsing throws.
			activity.pageIndex.incrementAndGet();
			if (data.length() > 0)
			{
				activity.handler.sendEmptyMessage(0);
			}
			else
			{
				activity.hasMore = false;
				ToastUtil.showToast(activity, "没有更多数据了！", ToastUtil.DURATION);
				activity.finishRefresh();
			}

			// When hasMore is false the handler ignores this message, so an empty page never
			// refreshes the adapter.
			activity.handler.sendEmptyMessage(0);
		}
		catch (JSONException e)
		{
			// Entries appended before the failing element stay in comments.
			e.printStackTrace();
			activity.finishRefresh();
		}
	}

	@Override
	public void onError(int errorCode, String message)
	{
		super.onError(errorCode, message);
		hideProgress();
		activity.finishRefresh();
		ErrorToast.showError(activity, message);
	}

	public void hideProgress()
	{
		DialogUtils.dismissProgress();
	}
}
