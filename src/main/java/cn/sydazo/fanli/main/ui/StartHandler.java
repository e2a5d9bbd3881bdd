/*
 * Runs the start screen's message queue on the thread that created it, so the activity's
 * countDownLatch, navigation and request calls are all reached from that one thread. Request
 * callbacks such as the region and advertisement ones send their success codes and retry codes
 * here.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;

/**
 * 启动页的handler
 */

class StartHandler extends Handler {
	final AppStartActivity activity;

	StartHandler(AppStartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Codes 1 to 6 and 8 each count the activity's startup latch down once, one per startup
	 * request. 7 picks the next screen, 9 starts InitThread, and the large codes re-issue a
	 * request after a retry.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.countDownLatch.countDown();
			Log.e("任务1", "执行完毕");
			break;
		case 2:
			activity.countDownLatch.countDown();
			Log.e("任务2", "执行完毕");
			break;
		case 3:
			 activity.countDownLatch.countDown();
			 Log.e("任务3", "执行完毕");
			break;
		case 4:
			 activity.countDownLatch.countDown();
			 Log.e("任务4", "执行完毕");
			break;
		case 5:
			activity.countDownLatch.countDown();
			Log.e("任务5", "执行完毕");
			break;
		case 6:
			activity.countDownLatch.countDown();
			Log.e("任务6", "执行完毕");
			break;
		case 7:
			// The flag is cleared before the guide opens, so the guide opens once, and the next
			// time 7 arrives the home screen opens instead.
			if (Preferences.getGuidAdjust()) {
				Preferences.setGuidAdjust(false);
				Intent intent = new Intent(activity, AppGuidActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			} else {
				Intent intent = new Intent(activity, AppHomeActivity.class);
				// Only the home path calls forwardMessageExtras; the guide intent gets no such
				// call.
				activity.forwardMessageExtras(intent);
				activity.startActivity(intent);
			}

			// Both branches finish the start activity so it does not stay on the back stack.
			activity.finish();
			break;
		case 8:
			activity.countDownLatch.countDown();
			Log.e("任务8", "执行完毕");
			break;
		case 9:
			// navigated is already true by the time InitThread starts running.
			activity.navigated = true;
			activity.new InitThread().start();
			break;
			
		// Each callback hands RetryThread the same named code.
		case AppStartActivity.locationRetryCode:
			// A retry code only re-sends its own request; the latch is counted down later, when
			// that request's success code arrives.
			activity.requestLocation();
			break;
		case AppStartActivity.tonRangeRetryCode:
			activity.requestTonRange();
			break;
		case AppStartActivity.goodsRetryCode:
			activity.requestGoods();
			break;
		case AppStartActivity.insuranceRetryCode:
			activity.requestInsurance();
			break;
		case AppStartActivity.shippingRetryCode:
			activity.requestShipping();
			break;
		case AppStartActivity.advertiseRetryCode:
			activity.requestAdvertise();
			break;
		case AppStartActivity.helpRetryCode:
			activity.requestHelp();
			break;
		}
	}
}
