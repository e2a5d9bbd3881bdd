/*
 * Applies loaded comments on the handler's thread: message 0 refreshes the activity's adapter and
 * ends the refresh, but only while hasMore is true; other messages are ignored.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.os.Handler;
import android.os.Message;

//初始化船只评论列表的数据
class CommentListHandler extends Handler
{
	final CommentListActivity activity;

	CommentListHandler(CommentListActivity activity)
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
			if (activity.hasMore)
			{

				activity.refreshAdapter();
				activity.finishRefresh();
			}
			break;
		}
	}
}
