/*
 * Splash screen that shows the app version, then either preloads shared lookup data over the
 * network or waits three seconds offline before signalling its handler. When connected, InitThread
 * sends seven GET requests, each with a callback that holds this activity. It then blocks on an
 * eight-count latch, and LatchDelayThread supplies one of those counts after three seconds. Once
 * the latch opens and navigated is still false, message 7 goes to splashHandler, the same message
 * SplashDelayThread sends when offline. Preferences.getInstance runs in initListeners before any
 * request that reads the app id.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.pull.NetConnectionChangeReceiver;
import cn.sydazo.fanli.common.tools.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AppStartActivity extends BaseActivity {
	/**
	 * Opens only after eight countDown calls; LatchDelayThread gives one, so the other seven must
	 * arrive from elsewhere before InitThread can proceed.
	 */
	CountDownLatch countDownLatch = new CountDownLatch(8);

	static final int locationRetryCode = 123456;
	static final int tonRangeRetryCode = 321234;
	static final int goodsRetryCode = 765678;
	static final int insuranceRetryCode = 453423;
	static final int shippingRetryCode = 999999;
	static final int advertiseRetryCode = 878948;
	static final int helpRetryCode = 3443231;
	Handler splashHandler = new StartHandler(this);
	private ApiClient apiClient = null;
	/**
	 * Checked by InitThread after the latch opens; when true, the final message 7 is skipped.
	 */
	boolean navigated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		showVersionInfo();
	}

	private void showVersionInfo() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionTextView = (TextView) findViewById(R.id.tv_version);
		// Missing package info leaves the version text unset, but the margins below are still
		// applied.
		if (packageInfo != null) {
			String version = "v" + packageInfo.versionName;
			versionTextView.setText(version);
			versionTextView.setTextColor(Color.WHITE);
			versionTextView.setTextSize(16);
		}

		WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wmManager.getDefaultDisplay().getWidth();
		int height = wmManager.getDefaultDisplay().getHeight();
		// The cast requires the version TextView's parent in activity_start to be a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) versionTextView
				.getLayoutParams();
		// Places the label two thirds across and a quarter down; on a 1080x1920 display that gives
		// a left margin of 720 and a top margin of 480 pixels.
		params.setMargins(width * 2 / 3, height / 4, 0, 0);
		versionTextView.setLayoutParams(params);
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Copies the launching intent's notification extras onto the given intent, choosing keys by
	 * msgtype: 3 copies mid, msgtype, status, id and msgId; 5 copies the same plus uid; 6 copies
	 * msgtype, uid, oid, sid and msgId. Any other msgtype copies nothing, and absent extras are
	 * copied as 0.
	 */
	void forwardMessageExtras(Intent intent) {
		int msgtype = getIntent().getIntExtra("msgtype", 0);
		if (msgtype == 3) {
			Log.e("离线进入到启动界面，将打开主要面", "进入到这一步了");
			intent.putExtra("mid", getIntent().getIntExtra("mid", 0));
			intent.putExtra("msgtype", getIntent().getIntExtra("msgtype", 0));
			intent.putExtra("status", getIntent().getIntExtra("status", 0));
			intent.putExtra("id", getIntent().getIntExtra("id", 0));
			intent.putExtra("msgId", getIntent().getIntExtra("msgId", 0));
		} else if (msgtype == 5) {
			Log.e("离线进入到启动界面，将打开主要面", "进入到这一步了");
			intent.putExtra("msgtype", getIntent().getIntExtra("msgtype", 0));
			intent.putExtra("uid", getIntent().getIntExtra("uid", 0));
			intent.putExtra("id", getIntent().getIntExtra("id", 0));
			intent.putExtra("mid", getIntent().getIntExtra("mid", 0));
			intent.putExtra("status", getIntent().getIntExtra("status", 0));
			intent.putExtra("msgId", getIntent().getIntExtra("msgId", 0));
		} else if (msgtype == 6) {
			Log.e("离线进入到启动界面，将打开主要面", "进入到这一步了");
			intent.putExtra("msgtype", getIntent().getIntExtra("msgtype", 0));
			intent.putExtra("uid", getIntent().getIntExtra("uid", 0));
			intent.putExtra("oid", getIntent().getIntExtra("oid", 0));
			intent.putExtra("sid", getIntent().getIntExtra("sid", 0));
			intent.putExtra("msgId", getIntent().getIntExtra("msgId", 0));
		}
	}

	@Override
	protected void initListeners() {
		apiClient = ApiClient.getInstance(this);
		Preferences.getInstance(this);
		// Online, the requests run on InitThread; offline, the static flag is cleared for other
		// screens and splashHandler is handed to the connectivity receiver before the three-second
		// fallback starts.
		if (AppUtils.isNetworkConnected(this)) {
			new InitThread().start();
		} else {
			UILApplication.networkAvailable = false;
			NetConnectionChangeReceiver.handler = splashHandler;
			new SplashDelayThread().start();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onViewClick(View v) {
	}

	/**
	 * 定位
	 */
	public void requestLocation() {
		Map<String, String> headersMap = new HashMap<String, String>();
		headersMap.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/location", headersMap,
				new RegionInfoCallback(this));
	}

	/**
	 * 吨位区间
	 */
	public void requestTonRange() {
		Map<String, String> headersMap = new HashMap<String, String>();
		headersMap.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/tonrange", headersMap,
				new StartTonRangeCallback(this));
	}

	/**
	 * 货物
	 */
	final void requestGoods() {
		Map<String, String> headersMap = new HashMap<String, String>();
		headersMap.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/goodsc", headersMap,
				new StartGoodsTypeCallback(this));
	}

	final void requestInsurance() {
		Map<String, String> headersMap = new HashMap<String, String>();
		headersMap.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/insurance", headersMap,
				new StartInsuranceTypeCallback(this));
	}

	/**
	 * 船舶类型
	 */
	final void requestShipping() {
		Map<String, String> headersMap = new HashMap<String, String>();
		headersMap.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/shipc", headersMap,
				new ShipTypeCallback(this));
	}

	/**
	 * 广告
	 */
	final void requestAdvertise() {

		// The path ends in the app id stored by UILApplication, for example
		// /api/v1/common/advertise/fanli for package cn.sydazo.fanli.
		Preferences.getInstance(this);
		apiClient.sendGet(
				"/api/v1/common/advertise/" + Preferences.getAppId(),
				new AdImageLoadCallback(this));
	}

	/**
	 * Unlike requestAdvertise it does not call Preferences.getInstance and relies on the call made
	 * earlier in initListeners.
	 */
	final void requestHelp() {
		apiClient.sendGet("/api/v1/common/help/" + Preferences.getAppId(),
				new StartHelpUrlCallback(this));
	}

	/**
	 * Sleeps delaySeconds seconds, so 5 gives 5000 ms, then posts messageWhat through
	 * splashHandler; an interrupt drops the message.
	 */
	class RetryThread extends Thread {
		private int delaySeconds;
		private int messageWhat;

		private Handler handler;

		public RetryThread(Handler handler, int delaySeconds,
				int messageWhat) {
			this.handler = handler;
			this.delaySeconds = delaySeconds;
			this.messageWhat = messageWhat;
		}

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delaySeconds * 1000);
				splashHandler.sendEmptyMessage(messageWhat);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supplies one latch count three seconds after starting; an interrupt prints the trace and
	 * never counts down.
	 */
	private class LatchDelayThread extends Thread {
		private CountDownLatch latch;

		public LatchDelayThread(CountDownLatch latch) {
			this.latch = latch;
		}

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(3000);
				this.latch.countDown();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offline path: after three seconds it posts message 7, the same final message InitThread
	 * sends.
	 */
	private class SplashDelayThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(3000);
				splashHandler.sendEmptyMessage(7);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the seven requests in order on this background thread and waits on the latch here, so
	 * the await never blocks the main thread; an interrupt during the wait skips message 7.
	 */
	class InitThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				requestLocation();
				requestTonRange();
				requestGoods();
				requestInsurance();
				requestShipping();
				requestAdvertise();
				requestHelp();
				new LatchDelayThread(countDownLatch).start();
				countDownLatch.await();
				if (!navigated)
					splashHandler.sendEmptyMessage(7);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
