/*
 * Handles messages for the message centre screen: 274 calls refreshList and then stopListLoading
 * on the activity, and every other code is ignored.
 */
package cn.sydazo.fanli.main.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 消息中心处理消息
 */

class NewsCenterHandler extends Handler{
	final MyNewsCenterActivity activity;

	NewsCenterHandler(MyNewsCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 274:
			activity.refreshList();
			activity.stopListLoading();
			break;
			
		default:
			break;
		}
	}
	
}
