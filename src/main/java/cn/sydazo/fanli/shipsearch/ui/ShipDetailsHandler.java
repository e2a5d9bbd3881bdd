/*
 * Runs on the main thread, where ShipDetailsActivity creates it. Message 0 fills the details
 * screen and then dismisses the progress dialog; other messages are ignored.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.utils.DialogUtils;

class ShipDetailsHandler extends Handler
{
	final ShipDetailsActivity activity;

	ShipDetailsHandler(ShipDetailsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			activity.fillData();
			DialogUtils.dismissProgress();
			break;
		}
	}
}
