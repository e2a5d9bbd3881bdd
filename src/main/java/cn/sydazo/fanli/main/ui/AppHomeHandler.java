/*
 * Runs on the activity's looper and dispatches by msg.what. Code 9 starts a background data load,
 * code 0 opens the login page, and adClickFlag opens the tapped advertisement, provided the
 * network is up and a usable link is present.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sydazo.fanli.main.model.Advertise;
import cn.sydazo.fanli.user.login.ui.UserLoginActivity;

/**
 * 处理基本操作的Handler
 *
 */
class AppHomeHandler extends Handler {

	final AppHomeActivity activity;
	
	AppHomeHandler(AppHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 9: // 加载数据
			// A new DataLoadThread is created for each message 9, so two such messages start two
			// threads.
			activity.new DataLoadThread().start();
			break;
	    case 0: // 跳转到登录页面
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
			break;
		// adClickFlag must be a compile-time constant that differs from 9 and 0, because it is
		// used as a case label.
		case AppHomeActivity.adClickFlag:
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
					if (activity.advertises.size() > 0) {
						// msg.obj holds the advertisement index as text, for example "2" selects
						// advertises.get(2). Text that is not a number makes parseInt throw, and
						// the size check only rules out an empty list, not an index outside it. A
						// link that is null or shorter than 5 characters makes the tap do nothing.
						Advertise ad = activity.advertises.get(Integer.parseInt(msg.obj.toString()));
						if(ad.getLink() != null && ad.getLink().length() >= 5){
							Intent it = new Intent(activity, AdvertiseDetailActivity.class);
							it.putExtra("title", ad.getTitle());
							it.putExtra("url", ad.getLink());
							activity.startActivity(it);
						}
					}
			}
			break;
		
		default:
			break;
		}
	}
}
