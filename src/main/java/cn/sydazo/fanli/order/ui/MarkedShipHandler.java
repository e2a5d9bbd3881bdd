package cn.sydazo.fanli.order.ui;

import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.utils.DialogUtils;

class MarkedShipHandler extends Handler {
    final MarkedShipListActivity activity;

    MarkedShipHandler(MarkedShipListActivity activity) {
        this.activity = activity;
    }

    @Override
	public void handleMessage(Message msg) {
    	// The progress dialog is dismissed for every message, including unknown codes.
    	DialogUtils.dismissProgress();
		// An answer that arrives after the screen is destroyed finds no list to fill.
		if (activity.listView == null) {
			return;
		}
		switch (msg.what) {
		// Message 0 binds the loaded list. Message 1 reloads from page 1.
		case 0:
			activity.bindAdapter();
			activity.finishLoading();
			break;
		case 1:
			activity.onRefresh();
			break;
		}
	}
}
