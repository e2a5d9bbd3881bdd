/*
 * Static helpers used across the app: storage paths, network and foreground checks, phone number
 * validation, a six-digit code generator, and the routing of push message text into screens.
 * handlePushMessage parses the JSON text and reads msgtype. When the app is in the foreground it
 * stacks the home and message centre activities. Otherwise it starts the package's launch intent
 * with the same fields as extras. No state is kept besides the path constants.
 */
package cn.sydazo.fanli.common.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用工具类
 * 
 */
public class AppUtils {
	public static final String APP_DIR_NAME = "Columbus";
	public static final String DATA_DIR_PATH = Environment.getDataDirectory().getAbsolutePath() + "/" + APP_DIR_NAME;
	public static final String SDCARD_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR_NAME;
	/**
	 * Evaluated once when the class loads, so images go under external storage if it was mounted
	 * at that moment and under the data directory otherwise; later mount changes do not move it.
	 */
	public static final String APP_ROOT_DIR = isExternalStorageMounted() ? SDCARD_DIR_PATH : DATA_DIR_PATH;
	public static final String IMAGE_DIR_PATH = APP_ROOT_DIR + "/Images/";
	
	/**
	 * 用户是否未连接网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDisconnected(Context context) {
		// Because this inverts isNetworkConnected, a network that is still CONNECTING counts as
		// connected.
		return ! isNetworkConnected(context);
	}
	/**
	 * 将编辑框光标设置到文字最后
	 * 
	 * @param edittext
	 */
	public static void moveCursorToEnd(EditText edittext) {
		String string = edittext.getText().toString();
		// An empty field puts the cursor at 0; otherwise it goes to the end, for example after the
		// fifth character for "hello".
		if (string == null || string.length() < 1) {
			edittext.setSelection(0);
		} else {
			edittext.setSelection(string.length());
		}
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, so a match beyond that count reads as
		// not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			Log.e("PackageName",serviceList.get(i).service.getPackageName()+ "PackageName");
			Log.e("className",serviceList.get(i).service.getClassName()+ "className");
			
			// A service counts only if it belongs to this app's package and its class name equals
			// className exactly, as printed by the logs above.
			if (serviceList.get(i).service.getPackageName().equals(
					"cn.sydazo.fanli"))
			{
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
	/**
	 * 检测网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for ( int i = 0; i < info.length; i ++ ) {
					// The first network in CONNECTED or CONNECTING state ends the search with
					// true; no networks, or no ConnectivityManager, gives false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED ||
							info[i].getState() == NetworkInfo.State.CONNECTING ) {
						isConnected = true;
						break;
					}
				}
			}
		}
		return isConnected;
	}
	/**
	 * 判断存储卡加载状态
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * 验证有效手机号
	 * @param mobile
	 * @return
	 */
	public static boolean isValidPhone(String mobile){
		// Accepts exactly 11 digits that start with 1 and have 3, 4, 5, 7 or 8 as the second
		// digit; for example, an 11-digit number starting 139 passes, while one starting 129, or
		// any 10-digit number, fails.
		Pattern p = Pattern.compile("^[1][34587][0-9]{9}$");  
		Matcher m = p.matcher(mobile);
		return m.matches();
		
	}
	/**
	 * 判断app当前是否在前台
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ti : tasks) {
			// Only the first process whose name equals the package name decides, and it must have
			// foreground importance; processes with other names, such as a suffixed one, are
			// skipped, and no match gives false.
			if (ti.processName.equals(context.getPackageName())) {
				if (ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				} else {
					return false;
				}

			}
		}
		return false;
	}
	/*
	 * 处理推送消息
	 */
	public static void handlePushMessage(String message,Context context){
		
		// A null or empty message does nothing; text that is not a JSON object is caught below and
		// only printed.
		if(message!=null&&message.length()>0){
			//msgtype,uid,id
			try {
				JSONObject jb=new JSONObject(message);
				
				// Only msgtype 3, 5 and 6 open a screen. Any other value does nothing, and so does
				// a missing one, which optInt reads as 0. Types 3 and 5 pass uid, id, status, mid
				// and msgId (type 3 in the foreground puts id as oid, which the message centre
				// reads), while type 6 passes uid, oid, sid and msgId. Missing keys arrive as 0.
				if(jb.optInt("msgtype")==3){
					
					// In the foreground, the home activity is placed below the message centre so
					// that going back from it returns to home; CLEAR_TOP closes any activities
					// above an existing instance.
					if (isAppInForeground(context)) {
						Log.e("app在线", "执行到了这一步");
						Intent mIntent = new Intent(context,AppHomeActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Intent mIntentNews = new Intent(context,MyNewsCenterActivity.class);						
						mIntentNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntentNews.putExtra("msgtype",jb.optInt("msgtype"));
						mIntentNews.putExtra("uid", jb.optInt("uid"));
						mIntentNews.putExtra("oid", jb.optInt("id"));
						mIntentNews.putExtra("status", jb.optInt("status"));
						mIntentNews.putExtra("mid", jb.optInt("mid"));						
						mIntentNews.putExtra("msgId", jb.optInt("msgId"));
						context.startActivities(new Intent[]{mIntent,mIntentNews}); 
						
					} else {
						Log.e("app离线", "执行到了这一步");
						PackageManager pm= context.getPackageManager(); 
						// When the app is not in the foreground, the message fields go as extras
						// on the package's launch intent instead of opening the message centre
						// directly.
						Intent appIntent = pm.getLaunchIntentForPackage("cn.sydazo.fanli"); 
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						appIntent.putExtra("msgtype",jb.optInt("msgtype"));
						appIntent.putExtra("uid", jb.optInt("uid"));
						appIntent.putExtra("id", jb.optInt("id"));
						appIntent.putExtra("status", jb.optInt("status"));
						appIntent.putExtra("mid", jb.optInt("mid"));
						appIntent.putExtra("msgId", jb.optInt("msgId"));
						context.startActivity(appIntent);
				
					}
				}else if(jb.optInt("msgtype")==5){
					
					// Same two paths as type 3, but here the id keeps the key id in both.
					if (isAppInForeground(context)) {
						Log.e("app在线", "执行到了这一步");
						Intent mIntent = new Intent(context,AppHomeActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Intent mIntentNews = new Intent(context,MyNewsCenterActivity.class);						
						mIntentNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntentNews.putExtra("msgtype",jb.optInt("msgtype"));
						mIntentNews.putExtra("uid", jb.optInt("uid"));
						mIntentNews.putExtra("id", jb.optInt("id"));
						mIntentNews.putExtra("mid", jb.optInt("mid"));
						mIntentNews.putExtra("status", jb.optInt("status"));
						mIntentNews.putExtra("msgId", jb.optInt("msgId"));
						context.startActivities(new Intent[]{mIntent,mIntentNews}); 
					
					} else {
						Log.e("app离线", "执行到了这一步");
						PackageManager pm= context.getPackageManager(); 
						Intent appIntent = pm.getLaunchIntentForPackage("cn.sydazo.fanli"); 
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						appIntent.putExtra("msgtype",jb.optInt("msgtype"));
						appIntent.putExtra("uid", jb.optInt("uid"));
						appIntent.putExtra("id", jb.optInt("id"));
						appIntent.putExtra("mid", jb.optInt("mid"));
						appIntent.putExtra("status", jb.optInt("status"));
						appIntent.putExtra("msgId", jb.optInt("msgId"));
						context.startActivity(appIntent);
					}
					
				}else if(jb.optInt("msgtype")==6){
					
					if (isAppInForeground(context)) {
						Log.e("app在线", "执行到了这一步");
						Intent mIntent = new Intent(context,AppHomeActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Intent mIntentNews = new Intent(context,MyNewsCenterActivity.class);						
						mIntentNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mIntentNews.putExtra("msgtype",jb.optInt("msgtype"));
						mIntentNews.putExtra("uid", jb.optInt("uid"));
						mIntentNews.putExtra("oid", jb.optInt("oid"));
						mIntentNews.putExtra("sid", jb.optInt("sid"));
						mIntentNews.putExtra("msgId", jb.optInt("msgId"));
						context.startActivities(new Intent[]{mIntent,mIntentNews}); 
						
						
						
						
					} else {
						Log.e("app离线", "执行到了这一步");
						PackageManager pm= context.getPackageManager(); 
						Intent appIntent = pm.getLaunchIntentForPackage("cn.sydazo.fanli"); 
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						appIntent.putExtra("msgtype",jb.optInt("msgtype"));
						appIntent.putExtra("uid", jb.optInt("uid"));
						appIntent.putExtra("oid", jb.optInt("oid"));
						appIntent.putExtra("sid", jb.optInt("sid"));
						appIntent.putExtra("msgId", jb.optInt("msgId"));
						context.startActivity(appIntent);
			   
					}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * 生成随机验证码
	 * @return
	 */
	public static String generateRandomCode(){
		String str_randnum = "";  
        // SecureRandom draws each digit from 0 to 9 separately and the digits are joined, so
        // leading zeros stay and the result is always six characters; for example, 0, 4, 7, 1, 9,
        // 3 give "047193".
        Random rd = new SecureRandom();
        for(int i=0;i<6;i++){
            str_randnum += String.valueOf(rd.nextInt(10));  
        }  
		return str_randnum;
	}
	
}
