/*
 * Keeps the shared UILApplication.networkAvailable flag in step with connectivity broadcasts and,
 * on the first broadcast that finds mobile data or WiFi connected, notifies the Handler placed in
 * the static field.
 */
package cn.sydazo.fanli.common.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import cn.sydazo.fanli.main.ui.UILApplication;

/**
 * 网络监控器
 *
 */
public class NetConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * 监控网络链接的conn 用于判断是否链接 继而发送状态
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 没有移动网络或WiFi的设备上对应的NetworkInfo为null
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			UILApplication.networkAvailable = false;
		} else {
			// The handler is one-shot: it gets message 9 once and is then cleared, so a later
			// reconnect sends nothing until another handler is set.
			if (NetConnectionChangeReceiver.handler != null) {
				NetConnectionChangeReceiver.handler.sendEmptyMessage(9);
				NetConnectionChangeReceiver.handler = null;
			}
			UILApplication.networkAvailable = true;
		}
	}

	public static Handler handler = null;
}
