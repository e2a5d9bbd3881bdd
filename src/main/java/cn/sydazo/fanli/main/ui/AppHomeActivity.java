/*
 * Drives the home screen. When launched from a push message it opens the message center. It shows
 * an ad banner built from advertisement JSON cached in Preferences, wires six navigation icons and
 * the update popup's two buttons to one shared click listener, checks for a new version on the
 * first resume, and registers the push device token with the server. One handler is shared with
 * HttpClient, the network receiver and the banner, and the static references to it are cleared in
 * onDestroy. New versions download through the system DownloadManager, and leaving the app takes
 * two back presses.
 */
package cn.sydazo.fanli.main.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.http.HttpClient;
import cn.sydazo.fanli.common.pull.NetConnectionChangeReceiver;
import cn.sydazo.fanli.common.pull.UmengAgent;
import cn.sydazo.fanli.common.tools.AppUtils;
import cn.sydazo.fanli.common.view.PopupDialog;
import cn.sydazo.fanli.main.model.AdInfo;
import cn.sydazo.fanli.main.model.Advertise;
import cn.sydazo.fanli.main.view.AdBannerView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHomeActivity extends BaseActivity {
	
	final static int adClickFlag = 68;
	private AdBannerView adBanner = null;
	private ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>();
    private ApiClient apiClient = null;
	private ImageView navPolicyView;
	private ImageView navOrderView;
	private ImageView navLocationView;
	private ImageView navMineView;
	private ImageView navFeedbackView;
	private ImageView navContactView;
	
	PopupDialog versionPopup = null;
	static int firstTab = 0;
	static int secondTab = 1;
	static int thirdTab = 2;
	static int fourthTab = 3;
	private static int fifthTab = 4;
	
	List<Advertise> advertises = new ArrayList<Advertise>();
	
	String apkUrl = null;
	/**
	 * Goes above 0 after the first resume, so checkVersion runs once per activity instance and not
	 * on every return to the screen.
	 */
	private int resumeCount = 0;
	
	private TextView noButton;
	private TextView yesButton;
	
	/**
	 * Stays 0 unless changed elsewhere; while it is 0, refreshPushState may poll for a
	 * registration id and registerDeviceToken sends even an unchanged token.
	 */
	int initialized = 0;
	
	/**
	 * Static, so the pending-exit state outlives a single instance; onKeyDown sets it on the first
	 * back press and schedules ClearFlagTask to run 2000 ms later.
	 */
	static boolean exitPending = false;
	static String pageIndexKey = "pageIndex";

	private Handler handler = new AppHomeHandler(this);
	
	View.OnClickListener clickListener = new AppHomeClickListener(this);

	Handler refreshHandler = new RestartTaskHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before BaseActivity.onCreate runs, so the views already exist for any
		// lookup made during it.
		setContentView(R.layout.main_activity_layout);
		
		super.onCreate(savedInstanceState);
		ApiClient.getInstance(this);
		MobclickAgent.updateOnlineConfig(this);
		HttpClient.sessionHandler = handler;	
		//获取Extra信息。
		Intent intent = getIntent();
		// A missing extra gives 0, which matches no branch, so a normal launch stays here; types
		// 3, 5 and 6 forward the push data to MyNewsCenterActivity on top of this screen, and only
		// these types attach and send the bundle.
		int msgtype = intent.getIntExtra("msgtype", 0);
		Intent gointent = new Intent(AppHomeActivity.this, MyNewsCenterActivity.class);
		Bundle bundle  = new Bundle();
		bundle.putSerializable("newInfo", getIntent().getSerializableExtra("newInfo"));
		if(msgtype == 3) {
			Log.e("离线进入到主要面，将打开消息中心", "进入到这一步了");
			bundle.putInt("mid", getIntent().getIntExtra("mid", 0));
			bundle.putInt("msgtype", getIntent().getIntExtra("msgtype", 0));
			bundle.putInt("status", getIntent().getIntExtra("status", 0));
			// For type 3 the incoming "id" extra is passed on under the key "oid"; type 5 keeps it
			// as "id", and type 6 reads "oid" directly.
			bundle.putInt("oid", getIntent().getIntExtra("id", 0));
			bundle.putInt("msgId", getIntent().getIntExtra("msgId", 0));
			gointent.putExtras(bundle);
			startActivity(gointent);
		}else if(msgtype == 5) {
			Log.e("离线进入到主要面，将打开消息中心", "进入到这一步了");
			bundle.putInt("msgtype", getIntent().getIntExtra("msgtype", 0));
			bundle.putInt("uid", getIntent().getIntExtra("uid", 0));
			bundle.putInt("id", getIntent().getIntExtra("id", 0));
			bundle.putInt("mid", getIntent().getIntExtra("mid", 0));
			bundle.putInt("status", getIntent().getIntExtra("status", 0));
			bundle.putInt("msgId", getIntent().getIntExtra("msgId", 0));			
			gointent.putExtras(bundle);
			startActivity(gointent);
		}else if(msgtype == 6) {
			Log.e("离线进入到主要面，将打开消息中心", "进入到这一步了");
			bundle.putInt("msgtype", getIntent().getIntExtra("msgtype", 0));
			bundle.putInt("uid", getIntent().getIntExtra("uid", 0));
			bundle.putInt("oid", getIntent().getIntExtra("oid", 0));
			bundle.putInt("sid", getIntent().getIntExtra("sid", 0));
			bundle.putInt("msgId", getIntent().getIntExtra("msgId", 0));
			gointent.putExtras(bundle);
			startActivity(gointent);
		}
	}
	
	@Override
	protected void initViews() {
		adBanner = (AdBannerView) findViewById(R.id.page_banner_view);
		navPolicyView = (ImageView) findViewById(R.id.zc);
		navOrderView = (ImageView) findViewById(R.id.dd);
		navLocationView = (ImageView) findViewById(R.id.czdw);
		navMineView = (ImageView) findViewById(R.id.me);
		navFeedbackView = (ImageView) findViewById(R.id.wtfh);
		navContactView = (ImageView) findViewById(R.id.lxwm);
	}
	
	@Override
	protected void initListeners() {
		// Needs navPolicyView and adBanner from initViews, because the popup is anchored to the
		// former and loadAdvertises fills the latter.
		apiClient = ApiClient.getInstance(this);
		
		versionPopup = new PopupDialog(this, R.layout.popu_version_check, navPolicyView);
		loadAdvertises();
		
		noButton = (TextView)versionPopup.contentView.findViewById(R.id.tv_no);
		yesButton = (TextView)versionPopup.contentView.findViewById(R.id.tv_yes);
		
		noButton.setOnClickListener(clickListener);
		yesButton.setOnClickListener(clickListener);
	}
	
	private void registerNetworkListener(){
		apiClient = ApiClient.getInstance(this);
		Preferences.getInstance(this);

		// The receiver gets this activity's handler only while offline; when online the field is
		// left as it was until onDestroy clears it.
		if (!AppUtils.isNetworkConnected(this)) {
			NetConnectionChangeReceiver.handler = handler;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerNetworkListener();
		if(resumeCount == 0){
			resumeCount++;
			checkVersion();	
		}
		
		String uid = Preferences.getUid();
		if(!uid.equals("")) {
			Preferences.getLoginStatus().equals("1");
		}
		
		refreshPushState();
	}

	/**
	 * Polls for a registration id only when online, not yet initialized, a uid is stored and the
	 * login status is not "1"; separately, push is disabled whenever no uid is stored, even when
	 * offline.
	 */
	public void refreshPushState(){
		if(AppUtils.isNetworkConnected(this)) {
			if(initialized == 0 && !Preferences.getUid().equals("") && !Preferences.getLoginStatus().equals("1")) {
				UmengAgent umengAgent = new UmengAgent(this);
				umengAgent.pollRegistrationId(this, new UmengStartCallback(this, umengAgent));
			}	
		}
		if(Preferences.getUid() == null || "".equals(Preferences.getUid())){
			PushAgent.getInstance(this).disable();
		}
	}
	
	/**
	 * Deletes only plain files directly inside dir, keeping subdirectories. dir must be an
	 * existing directory, since list() gives null otherwise; prepareDirectory checks this before
	 * calling.
	 */
	public static void clearDirectory(File dir) {
		String deleteFiles[] = dir.list();
		for (String file : deleteFiles) {
			File f = new File(dir.getAbsolutePath() + "//" + file);
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	// Lets callbacks in this package trigger the private device token registration
	static void requestDeviceTokenRegistration(AppHomeActivity activity, String deviceToken) {
		activity.registerDeviceToken(deviceToken);
	}
	
	/**
	 * Sends the token when a non-null token differs from the stored one, or whenever initialized
	 * is 0. For example, with initialized 1, a stored "abc" and a new "abc", nothing happens. The
	 * new token is stored before the request, which carries the saved auth token as a header.
	 */
	private void registerDeviceToken(String deviceToken) {
		String oldToken = Preferences.getDeviceToken();
		if((deviceToken != null && !oldToken.equals(deviceToken)) || initialized == 0) {
			Preferences.setDeviceToken(deviceToken);
			String uid = Preferences.getUid();
			final JSONObject data = new JSONObject();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("token", Preferences.getToken());
			try {
				// A uid that is not an integer throws here, before dtoken is added; the exception
				// is only logged, so the request still goes out with an empty body object.
				data.put("uid", Integer.parseInt(uid));
				data.put("dtoken", deviceToken);
				data.put("dtype", 2);
				Log.e("注册了一次deviceToken","注册了一次deviceToken");
			}catch (Exception e) {
				e.printStackTrace();
			}
			apiClient.sendJson("/api/v1/common/device/registry", data, headers, new DeviceTokenCallback(this));
		}
	}
	
	/**
	 * Reads the cached JSON's "data" array. Each entry yields an Advertise and an AdInfo that
	 * carries only its picture, added in the same order so banner index i matches
	 * advertises.get(i). The lists are never cleared, so a second call appends duplicates, and on
	 * a JSON error the banner receives nothing.
	 */
	final void loadAdvertises() {
		Preferences.getInstance(this);
		try {
			JSONObject object = new JSONObject(Preferences.getAdvertisements());
			JSONArray ads = object.getJSONArray("data");
			for (int i = 0; i < ads.length(); i++) {
				Advertise advertise = new Advertise(ads.optJSONObject(i));
				advertises.add(advertise);
				AdInfo adInfo = new AdInfo();
				adInfo.setAdvImg(advertise.getPic());
				adInfo.setAdvDesc("");
				adInfos.add(adInfo);
			}
			adBanner.setClickFlag(adClickFlag);
			adBanner.setAdInfos(handler,adInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initData() {
		navPolicyView.setOnClickListener(clickListener);
		navOrderView.setOnClickListener(clickListener);
		navLocationView.setOnClickListener(clickListener);
		navMineView.setOnClickListener(clickListener);
		navFeedbackView.setOnClickListener(clickListener);
		navContactView.setOnClickListener(clickListener);
	}

	@Override
	protected void onViewClick(View v) {} 
			
	private void checkVersion() {
		apiClient.sendGet("/api/v1/common/version", new VersionInfoCallback(this));
	}
	
	final void downloadApk() {
		// A URL shorter than 5 characters is rejected with a tip before any storage work is done.
		if (apkUrl.length() < 5) {
			ErrorToast.showTip(this, "无效链接地址,请重新操作", navPolicyView);
			return;
		}

		if (isSdCardMounted()) {
			// Files already in the Trinea folder are deleted first, and the APK is then saved in
			// that public folder under the app id plus ".apk".
			prepareDirectory(Environment.getExternalStorageDirectory() + "//Trinea");

			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			Preferences.getInstance(this);
			request.setTitle("版本更新");
			request.setDestinationInExternalPublicDir("Trinea", Preferences.getAppId() + ".apk");
			request.setVisibleInDownloadsUi(true);
			downloadManager.enqueue(request);
		} else {
			Toast.makeText(AppHomeActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The first back press only sets exitPending and shows a toast; a second press within the 2000
	 * ms window finishes the activity and exits the process. Every key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(this, R.string.exit_application,
						Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();
				timer.schedule(new ClearFlagTask(this), 2000);
			} else {
				finish();
				System.exit(0);
				AppActivityStack.getInstance().finishAll();
			}
		}
		return false;
	}
	
	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * An existing directory is emptied of its files; otherwise the full path is created.
	 */
	private void prepareDirectory(String targetDir) {
		File destDir = new File(targetDir);
		if (destDir.exists() && destDir.isDirectory()) {
			clearDirectory(destDir);
		} else {
			destDir.mkdirs();
		}
	}
	
	
	//初始化地点名称等信息
	class DataLoadThread extends Thread {
		
		 /**
		  * Runs checkVersion and the seven loaders in turn on this thread, and each result is
		  * handled by its own callback class.
		  */
		 @Override
		 public void run() {
			 super.run();
			 checkVersion();
			 loadLocation();
			 loadTonRange();
			 loadGoodsCategory();
			 loadInsurance();
			 loadShipCategory();
			 loadAdvertiseDetail();
			 loadHelp();
		 }
	}
	
	
	/**
	 * The location, ton range, goods, insurance and ship loaders all send a JSON content-type
	 * header; the advertise and help loaders append the app id to the path and send no extra
	 * headers.
	 */
	public void loadLocation(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/location",headers,new PlaceNameCallback(this));
	}
	
	public void loadTonRange(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/tonrange", headers,new TonRangeCallback(this));
	}
	
	final void loadGoodsCategory(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/goodsc", headers,new GoodsTypeCallback(this));
	}
	
	final void loadInsurance(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/insurance", headers,new InsuranceTypeCallback(this));
	}
	
	final void loadShipCategory(){
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		apiClient.sendGet("/api/v1/common/shipc", headers,new BoatTypeCallback(this));
	}
	
	final void loadAdvertiseDetail(){
		Preferences.getInstance(this);
		apiClient.sendGet("/api/v1/common/advertise/" + Preferences.getAppId(), new AdImageCallback(this));
	}
	
	
	/**
	 * Unlike loadAdvertiseDetail, this skips Preferences.getInstance, so Preferences must already
	 * be set up when it runs.
	 */
	final void loadHelp(){
		apiClient.sendGet("/api/v1/common/help/" + Preferences.getAppId(), new HelpUrlCallback(this));	
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static fields stops HttpClient and the network receiver from keeping this
		// destroyed activity's handler.
		super.onDestroy();
		NetConnectionChangeReceiver.handler = null;
		HttpClient.sessionHandler = null;
	}
}
