/*
 * Calls the com.android.util helpers the way app code would, against the local Backend server and
 * Robolectric shadows. Waits for background work go through AppRun.waitFor. Each test starts from
 * a fresh activity, a restarted and reset Backend, and no SmsSender receiver left from before.
 * Dialog buttons are pressed through click, and zipText reads the first entry of a downloaded
 * package.
 */
package cn.sydazo.fanli.lib;

import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.sydazo.fanli.backend.Backend;

import com.alibaba.fastjson.JSON;
import com.android.internal.telephony.ISms;
import com.alibaba.fastjson.JSONObject;
import com.android.util.ActivityStack;
import com.android.util.AppUpdater;
import com.android.util.ChartUtil;
import com.android.util.DesCipher;
import com.android.util.GetLocalLonLat;
import com.android.util.GzipUtil;
import com.android.util.HttpClientUtil;
import com.android.util.HttpRequestTask;
import com.android.util.Md5Util;
import com.android.util.MyProgressDialog;
import com.android.util.SmsSender;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The com.android.util classes, called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

	/**
	 * The echo endpoint answers with the fields it received plus a status field of 1.
	 */
	static final String ECHO = Backend.BASE + "/form/echo";
	/**
	 * Any request here fails to connect, which drives each helper's exception path.
	 */
	static final String DOWN = "http://api.appserver.example:1/x"; // nothing listens there

	Activity activity;

	@Before
	public void setUp() {
		// Backend is started, then reset, so settings such as the version from setVersion never
		// carry over between tests.
		Backend.start();
		Backend.reset();
		ReflectionHelpers.setStaticField(SmsSender.class, "sentReceiver", null); // one registered in an earlier test's app is gone
		// setup() takes the activity through create, start and resume, so it can host dialogs and
		// start activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void activityStackPushesTopsAndFinishes() {
		// Clears the static list so activities pushed by other tests do not affect top().
		ActivityStack.setActivities(null);
		Activity a = activity, b = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStack.getInstance().push(a);
		ActivityStack.getInstance().push(b);
		assertSame(b, ActivityStack.getInstance().top());
		// finishActivity both finishes b and drops it, so a is top again. finishAll then finishes
		// a and empties the stack, leaving top() null.
		ActivityStack.getInstance().finishActivity(b);
		assertTrue(b.isFinishing());
		assertSame(a, ActivityStack.getInstance().top());
		ActivityStack.getInstance().finishAll();
		assertTrue(a.isFinishing());
		assertNull(ActivityStack.getInstance().top());
	}

	@Test
	public void appUpdaterChecksTheVersionOnItsThreadAndAsks() throws Exception {
		// versionCode is the installed app's version, 1 here.
		AppUpdater updater = new AppUpdater(activity, Backend.BASE + "/form/version", Backend.BASE + "/res/fanli.apk");
		assertEquals(1, updater.versionCode);
		Backend.setVersion(1);
		// With the server also at version 1, checkUpdate shows nothing. parseVersionCode gives 0
		// when the URL cannot be reached.
		updater.checkUpdate(); // same version: no dialog
		assertEquals(0, updater.parseVersionCode(DOWN));
		assertNull(ShadowDialog.getLatestDialog());

		Backend.setVersion(3);
		// start runs the check on the updater's own thread, so the dialog appears later. The wait
		// also requires the negative button, which exists only once the dialog is shown.
		updater.start();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE) != null, 10000));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检测到最新版本的程序，是否更新?", shadowOf(ask).getMessage().toString());
		// Declining closes the dialog and starts no install activity.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(waitFor(() -> !ask.isShowing(), 5000));
		assertNull(shadowOf(activity).getNextStartedActivity());
		for (Looper l : ShadowLooper.getAllLoopers())
			if (l.getThread() == updater) l.quitSafely(); // ends the updater's thread
		// join waits at most 5000 for the thread to end after its Looper quits.
		updater.join(5000);
		assertFalse(updater.isAlive());
	}

	@Test
	public void appUpdaterYesDownloadsAndOpensThePackage() throws Exception {
		// Robolectric has no display for a progress dialog on the updater's own thread, so the
		// dialog is shown from the main thread here.
		Backend.setVersion(4);
		AppUpdater updater = new AppUpdater(activity, Backend.BASE + "/form/version", Backend.BASE + "/res/fanli.apk");
		// Choosing yes shows a progress dialog, downloads the package, and then starts an
		// ACTION_VIEW intent on the file.
		updater.showUpdateDialog();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Intent[] open = new Intent[1];
		// The one-element array lets the lambda hand back the started intent, since a lambda can
		// only capture effectively final locals.
		assertTrue(waitFor(() -> (open[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
		assertTrue(waitFor(() -> !progress.isShowing(), 2000));
		assertEquals(Intent.ACTION_VIEW, open[0].getAction());
		assertEquals("application/vnd.android.package-archive", open[0].getType());
		File file = new File(open[0].getData().getPath());
		// The package is a zip whose first entry holds the text "fanli" and the served version, 4
		// here.
		assertTrue(file.getName().startsWith("fanli") && file.getName().endsWith(".apk"));
		assertEquals("fanli 4", zipText(file));
		// deleteTempFile removes the downloaded file.
		updater.deleteTempFile();
		assertFalse(file.exists());
	}

	@Test
	public void chartsAsIntentAndView() {
		int[] colors = {0xffff0000, 0xff00ff00};
		Intent pie = ChartUtil.buildPieChartIntent(activity, "运量", new String[] {"甲", "乙"}, new double[] {3, 4}, colors);
		// Two labels give a count extra of 2.
		assertEquals(2, pie.getIntExtra("count", 0));
		assertTrue(ChartUtil.buildPieChartView(activity, "运量", new String[] {"甲"}, new double[] {3}, colors) instanceof GraphicalView);
		String[] series = {"吨位", "船数"};
		// Arrays.asList on a double[] gives a one-element list holding the array. So x is one
		// series of three values, and y is two series of three.
		ArrayList<Object> x = new ArrayList<Object>(Arrays.asList(new double[] {0, 1, 2}));
		ArrayList<Object> y = new ArrayList<Object>(Arrays.asList(new double[] {5, 6, 7}, new double[] {1, 2, 3}));
		String[] titles = {"月报", "吨", "日期", "艘"};
		String[] dates = {"1日", "2日", "3日"};
		// The title extra is the first entry of titles, and the final argument 2 comes back as the
		// count extra.
		Intent bar = ChartUtil.buildBarChartIntent(activity, series, x, y, titles, dates, 2);
		assertEquals("月报", bar.getStringExtra("title"));
		assertEquals(2, bar.getIntExtra("count", 0));
		assertTrue(ChartUtil.buildBarChartView(activity, new String[] {"吨位"}, x, y, titles, dates, 1) instanceof GraphicalView);
	}

	@Test
	public void cipherDigestAndGzipGiveTheTextBack() throws Exception {
		DesCipher des = new DesCipher();
		String text = "demo_user,中文密码";
		String secret = des.encrypt(text);
		// The ciphertext differs from the text and decrypts back, Chinese characters included.
		assertNotEquals(text, secret);
		assertEquals(text, des.decrypt(secret));
		// Both requestToMap versions store the value DES-encrypted under the given key, so
		// decrypting the entry gives the text back.
		assertEquals(text, des.decrypt(HttpClientUtil.requestToMap("k", text).get("k")));
		assertEquals(text, des.decrypt(HttpRequestTask.requestToMap("k", text).get("k")));

		// The digest comes back as lowercase hex and must equal the fixed expected value.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));

		String zipped = GzipUtil.compress(text, "ISO-8859-1");
		assertNotEquals(text, zipped);
		// The round trip keeps the Chinese text with ISO-8859-1 on both sides. Empty text
		// compresses to an empty string, and null decompresses to null.
		assertEquals(text, GzipUtil.decompress(zipped, "ISO-8859-1"));
		assertEquals("", GzipUtil.compress("", "ISO-8859-1"));
		assertNull(GzipUtil.decompress(null, "ISO-8859-1"));
	}

	@Test
	public void httpClientUtilPostsAndGets() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "张三");
		// httpPost hands back the echo's reply already decoded, so it parses straight as JSON.
		JSONObject post = JSON.parseObject(HttpClientUtil.httpPost(ECHO, form)); // gzip reply
		assertEquals("张三", post.getString("name"));
		assertEquals("1", post.getString("status"));
		assertEquals("2", JSON.parseObject(HttpClientUtil.httpGet(ECHO, "a=2")).getString("a"));
		// An empty query string still reaches the echo, which answers with just the status.
		assertEquals("1", JSON.parseObject(HttpClientUtil.httpGet(ECHO, "")).getString("status"));
		// a plain reply with line breaks: GET drops them, POST keeps them
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.appserver.example"), 0), 0);
		plain.createContext("/", ex -> {
			byte[] b = "{\"a\":\r\n\"甲\"}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		plain.start();
		try {
			String url = "http://api.appserver.example:" + plain.getAddress().getPort() + "/p";
			assertEquals("{\"a\":\"甲\"}", HttpClientUtil.httpGet(url, null));
			assertEquals("{\"a\":\r\n\"甲\"}", HttpClientUtil.httpPost(url, form));
			// HttpRequestTask.getText reads the reply the way httpGet does.
			assertEquals("{\"a\":\"甲\"}", new HttpRequestTask(url, null, null, 0).getText());
		} finally {
			// Runs in finally so the server stops at once even when an assertion fails.
			plain.stop(0);
		}
		// errors
		assertEquals("{'status':'0','msgDesc':'请求失败','resposeSatusCode':'404'}", HttpClientUtil.httpPost(Backend.BASE + "/none", form));
		// For a 404, POST and GET give different fixed strings carrying the code in
		// resposeSatusCode. An unreachable host gives status 2 for POST and an empty string for
		// GET.
		assertEquals("{'status':'0','logonDesc':'登陆失败，请检查网络连接','resposeSatusCode':'404'}", HttpClientUtil.httpGet(Backend.BASE + "/none", null));
		assertEquals("{'status':'2'}", HttpClientUtil.httpPost(DOWN, form));
		assertEquals("", HttpClientUtil.httpGet(DOWN, null));
	}

	@Test
	public void httpRequestTaskHandsRetMsgToTheHandler() throws Exception {
		Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied with Message.obtain because the original is recycled once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("mobile", "13800138000");
		// execute sends the form off the main thread and posts the reply as a retMsg string in the
		// data bundle, with what set to the code given, 7.
		new HttpRequestTask(ECHO, form, handler, 7).execute();
		assertTrue(waitFor(() -> got[0] != null, 10000));
		assertEquals(7, got[0].what);
		assertEquals("13800138000", JSON.parseObject(got[0].getData().getString("retMsg")).getString("mobile"));
		// With no form and no handler, getText sends a GET and returns the reply text.
		assertEquals("1", JSON.parseObject(new HttpRequestTask(ECHO + "?b=1", null, null, 0).getText()).getString("b"));

		got[0] = null;
		// A failed connection still reaches the handler, with a status 2 string in retMsg.
		new HttpRequestTask(DOWN, form, handler, 8).execute();
		assertTrue(waitFor(() -> got[0] != null, 10000));
		assertEquals("{'status':'2','msgDesc':'Exception'}", got[0].getData().getString("retMsg"));
		// postForm gives the same 404 string as httpPost.
		assertEquals("{'status':'0','msgDesc':'请求失败','resposeSatusCode':'404'}",
				new HttpRequestTask(Backend.BASE + "/none", form, null, 0).postForm());
	}

	@Test
	public void progressDialogShowsAndCloses() {
		MyProgressDialog progress = new MyProgressDialog(activity);
		progress.show("加载中...");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// dismiss closes the same dialog that show opened.
		progress.dismiss();
		assertFalse(d.isShowing());
	}

	@Test
	public void smsSenderSendsAndToastsTheReceipts() throws Exception {
		// the phone's SMS service, which SmsManager.divideMessage asks (every answer empty)
		Binder binder = new Binder();
		// A dynamic proxy stands in for ISms: asBinder returns the binder, int methods 0, boolean
		// methods false and all others null. Attaching it lets the binder hand the proxy back as
		// its local interface.
		ISms isms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (o, m, a) ->
				m.getName().equals("asBinder") ? binder : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		binder.attachInterface(isms, ISms.class.getName());
		// Registered as the isms service, so the SMS calls reach the proxy.
		ShadowServiceManager.addBinderService("isms", ISms.class, isms);
		SmsSender sender = new SmsSender(activity, "10086", "查询余额");
		// run sends the number and text given to the constructor.
		sender.run();
		SmsManager sms = SmsManager.getDefault();
		assertEquals("查询余额", shadowOf(sms).getLastSentTextMessageParams().getText());
		assertEquals("10086", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		PendingIntent sent = shadowOf(sms).getLastSentTextMessageParams().getSentIntent();
		PendingIntent delivered = shadowOf(sms).getLastSentTextMessageParams().getDeliveryIntent();
		// Firing the sent and delivery PendingIntents with RESULT_OK triggers SmsSender's toasts.
		// A generic-failure code on the sent intent gives the failure toast.
		sent.send(activity, Activity.RESULT_OK, null);
		// The waits' results are not checked; the assertions after them fail if the toast never
		// came.
		waitFor(() -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("短信发送成功！", ShadowToast.getTextOfLatestToast());
		delivered.send(activity, Activity.RESULT_OK, null);
		waitFor(() -> "对方接收信息成功！".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("对方接收信息成功！", ShadowToast.getTextOfLatestToast());
		sent.send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		waitFor(() -> "短信发送失败！".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("短信发送失败！", ShadowToast.getTextOfLatestToast());

		// above 70 characters it goes out in parts; the last part is the message's end
		StringBuilder longText = new StringBuilder();
		// Builds 90 characters: ten pieces like 第0段； of 4 each, then ten like 第10段； of 5 each.
		for (int i = 0; i < 20; i++)
			longText.append("第").append(i).append("段；");
		sender.sendSms(activity, "10086", longText.toString());
		String last = shadowOf(sms).getLastSentTextMessageParams().getText();
		// The last part is a strict suffix of the whole text, which shows the text was split.
		assertTrue(last.length() < longText.length() && longText.toString().endsWith(last));
	}

	private LocationManager permittedLocationManager() {
		// Both location permissions are granted so the location calls are allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void localLonLatFromGpsElseFromTheCellLookup() {
		LocationManager lm = permittedLocationManager();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(lm).simulateLocation(fix);
		Map<String, Object> gps = new GetLocalLonLat(activity).getPosition();
		assertEquals(31.23, gps.get("lat"));
		assertEquals(121.47, gps.get("lon"));
		// getPosition returns the GPS location it was given, with positionMode 1.
		assertEquals(1, gps.get("positionMode"));

		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, false);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4301, 12345);
		shadowOf(tm).setCellLocation(cell);
		// With every provider off, the position comes from the cell lookup for this LAC and cell
		// id, with positionMode 2.
		Map<String, Object> byCell = new GetLocalLonLat(activity).getPosition();
		assertEquals(32.0603, byCell.get("lat"));
		assertEquals(118.7969, byCell.get("lon"));
		assertEquals(2, byCell.get("positionMode"));

		cell.setLacAndCid(1, 2); // unknown cell: the lookup answers "0"
		shadowOf(tm).setCellLocation(cell);
		Map<String, Object> none = new GetLocalLonLat(activity).getPosition();
		assertEquals(0.0, none.get("lat"));
		// A failed lookup still reports positionMode 2, with latitude 0.0.
		assertEquals(2, none.get("positionMode"));

		shadowOf(tm).setCellLocation(new CdmaCellLocation()); // no GSM cell to look up
		// getPosition still returns a map, with latitude 0.0.
		assertEquals(0.0, new GetLocalLonLat(activity).getPosition().get("lat"));
	}

	@Test
	public void gzipGivesTheTextBackWithUtf8() throws Exception {
		String text = "demo_user,中文密码";
		// The same text survives a round trip with UTF-8 on both sides.
		assertEquals(text, GzipUtil.decompress(GzipUtil.compress(text, "UTF-8"), "UTF-8"));
	}

	@Test
	public void aSecondSmsSenderToastsEachReceiptOnce() throws Exception {
		// The first sender is built and dropped, and the second one sends.
		new SmsSender(activity, "10086", "查询余额");
		new SmsSender(activity, "10086", "查询余额").run();
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// One OK receipt must give exactly one toast, even after two constructions. idleMainLooper
		// delivers the broadcast before the toasts are counted.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void localLonLatNetworkListenerStopsAfterItsFix() {
		LocationManager lm = permittedLocationManager();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// With GPS off and the network provider on, getPosition registers exactly one update
		// listener.
		new GetLocalLonLat(activity).getPosition();
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		// Once a network location arrives and the main looper runs, that listener has been
		// removed.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	static void click(AlertDialog dialog, int which) {
		// performClick runs the button's handler just as a tap would.
		dialog.getButton(which).performClick();
	}

	static String zipText(File f) throws Exception {
		try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Files.newInputStream(f.toPath()))) {
			// Only the first entry is read, to its end, as UTF-8; try-with-resources closes the
			// stream.
			in.getNextEntry();
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
