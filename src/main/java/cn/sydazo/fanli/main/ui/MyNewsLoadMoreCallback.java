/*
 * Appends the next page of news items. It closes the progress dialog, parses the data array into
 * NewDetail objects with fastjson, adds them to newsList, and then signals the activity's handler
 * with 274 and advances pageCounter.
 */
package cn.sydazo.fanli.main.ui;

import android.widget.Toast;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.main.model.NewDetail;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办加载更多回调
 *
 */
class MyNewsLoadMoreCallback extends ResponseCallback{
	// 声明外部类对象
	final MyNewsCenterActivity activity;
	MyNewsLoadMoreCallback(MyNewsCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String response) {
		// 销毁POP弹出框
		DialogUtils.dismissProgress();
		try {
			JSONObject jsonObj = new JSONObject(response);
			// optJSONArray returns null when data is missing or is not an array, and that case is
			// treated the same as an empty page.
			JSONArray array = jsonObj.optJSONArray("data");
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					NewDetail orderNew = JSON.parseObject(obj.toString(),NewDetail.class);
					if(activity.newsList != null){
						activity.newsList.add(orderNew);
					}
				}
				
			}else {
				Toast.makeText(activity, "没有更多数据...", Toast.LENGTH_SHORT).show();
			}
			// Message 274 and the page increment run even when no items were added, so an empty
			// page still advances pageCounter. If a JSONException occurs partway through, any
			// items already added stay in the list, but neither step runs.
			activity.handler.sendEmptyMessage(274);
			activity.pageCounter.incrementAndGet();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		// 销毁弹出框
		DialogUtils.dismissProgress();
		ErrorToast.showError(activity, error);
	}

	

}
