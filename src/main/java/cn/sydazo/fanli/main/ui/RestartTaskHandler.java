/*
 * Reacts to load-completion codes on the activity's looper. Codes 1, 4, 5, 6 and 8 are the values
 * the loading callbacks in this package send to refreshHandler. Code 11 records a successful Umeng
 * registration, and any code not listed is ignored.
 */
package cn.sydazo.fanli.main.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;

/**
 * 重新加载数据
 *
 */
class RestartTaskHandler extends Handler {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	RestartTaskHandler(AppHomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11: // 保存友盟注册状态
			// getInstance runs before the static setter, which then stores the literal "SUCCESS"
			// as the registration state.
			Preferences.getInstance(activity);
			Preferences.setUmengReg("SUCCESS");
			break;
			
		case 1:
			Log.e("重新启动加载任务1", "执行完毕");
			break;
			
		case 2:
			Log.e("重新启动加载任务2", "执行完毕");
			break;
			
		case 3:
			Log.e("重新启动加载任务3", "执行完毕");
			break;
			
		case 4:
			Log.e("重新启动加载任务4", "执行完毕");
			break;
			
		case 5:
			Log.e("重新启动加载任务5", "执行完毕");
			break;
		case 6:
			Log.e("重新启动加载任务6", "执行完毕");
			break;
		case 8:
			Log.e("重新启动加载任务8", "执行完毕");
			break;
		}
	}
}
