/*
 * Loads announcements into the news centre. It closes the progress dialog, logs the raw reply,
 * turns each element of the data array into a NewDetail, and appends it to newsList, then signals
 * the handler with 274 and advances pageCounter.
 */
package cn.sydazo.fanli.main.ui;

import android.util.Log;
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
 * 公告回调
 *
 */
class MyNewsNoticeCallback extends ResponseCallback{
	// 声明外部类对象
	final MyNewsCenterActivity activity;
	MyNewsNoticeCallback(MyNewsCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String response) {
		// 销毁POP弹出框
		DialogUtils.dismissProgress();
		Log.e("公告信息", response);
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray array = jsonObj.optJSONArray("data");
			// A missing, non-array or empty data field only shows the no-more-data toast; the
			// handler message and the counter increment below still run.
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
			activity.handler.sendEmptyMessage(274);
			activity.pageCounter.incrementAndGet();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		// 销毁POP弹出框
		DialogUtils.dismissProgress();
		ErrorToast.showError(activity, error);
	}

	

}
