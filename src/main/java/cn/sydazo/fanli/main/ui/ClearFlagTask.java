/*
 * When the Timer fires on its own thread, it clears the static AppHomeActivity.exitPending flag,
 * ending the window that flag marks.
 */
package cn.sydazo.fanli.main.ui;

import java.util.TimerTask;

/**
 * Timer计时器,约定时间内没有响应，设置为false
 *
 */
class ClearFlagTask extends TimerTask {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	
	ClearFlagTask(AppHomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AppHomeActivity.exitPending = false;
	}
}
