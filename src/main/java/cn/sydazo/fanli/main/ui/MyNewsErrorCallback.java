/*
 * Used for news-centre requests whose reply is not needed: a successful response is ignored, and
 * an error runs the base handling and then shows the error text through ErrorToast.
 */
package cn.sydazo.fanli.main.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 请求错误回调
 *
 */
class MyNewsErrorCallback extends ResponseCallback{
	// 声明外部类对象
	final MyNewsCenterActivity activity;
	MyNewsErrorCallback(MyNewsCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String response) {
		
	}

	@Override
	public void onError(int statusCode, String error) {
		super.onError(statusCode, error);
		ErrorToast.showError(activity, error);
	}

	

}
