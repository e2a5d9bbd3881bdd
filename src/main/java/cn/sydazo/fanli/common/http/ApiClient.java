/*
 * Gives the app one entry point for server calls. Each method checks a shared network flag,
 * prefixes the path with the fixed server base, and passes the request to one HttpClient, whose
 * Volley queue runs it asynchronously. The boolean result only says whether the request was
 * queued; the server's answer arrives later through the ResponseCallback. When the flag reports no
 * network, the method shows a toast, dismisses any progress dialog and returns false, and the
 * callback is never called.
 */
package cn.sydazo.fanli.common.http;

import android.content.Context;
import android.widget.Toast;

import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.main.ui.UILApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	protected static ApiClient instance = null;

	private Context context = null;

	private HttpClient httpClient = null;
	
	private ApiClient(Context context) {
		this.context = context;
		this.httpClient= new HttpClient(context);
	}
	
	/**
	 * Synchronized lazy singleton. Keeping only the application context means the instance does
	 * not hold an Activity, and contexts passed on later calls are ignored.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(context.getApplicationContext());
		}
		return instance;
	}
	
	public boolean sendJson(String url, JSONObject json, Map<String, String> headers, ResponseCallback callback) {
		boolean isSuccess = false;
		if (isNetworkAvailable()) {
			try {

				// url is appended to the base as a path, so "/user" becomes the base followed by
				// "/user"; the caller must supply the leading slash.
				httpClient.sendJson("http://api.appserver.example:9000" + url, json, headers, callback);

				isSuccess = true;
			} catch (JSONException ex) {
			}
		} else {
			// No callback will fire on this path, so a progress dialog shown by the caller is
			// closed here instead.
			DialogUtils.dismissProgress();
		}
		return isSuccess;
	}
	
	public boolean putJson(String url, JSONObject json, Map<String, String> headers, ResponseCallback callback) {
		boolean isSuccess = false;
		if (isNetworkAvailable()) {
			try {
				httpClient.putJson("http://api.appserver.example:9000" + url, json, headers, callback);

				isSuccess = true;
			} catch (JSONException ex) {
			}
		} else {
			DialogUtils.dismissProgress();
		}
		return isSuccess;
	}
	
	public boolean sendJson(String url, JSONObject json, ResponseCallback callback) {
		boolean isSuccess = false;
		if (isNetworkAvailable()) {
			try {
				httpClient.sendJson("http://api.appserver.example:9000" + url, json, callback);

				isSuccess = true;
			} catch (JSONException ex) {

			}
		} else {
			DialogUtils.dismissProgress();
		}
		return isSuccess;
	}
	
	public boolean sendGet(String url, ResponseCallback callback) {
		boolean isSuccess = false;
		if (isNetworkAvailable()) {
			try {
				httpClient.sendGet("http://api.appserver.example:9000" + url, callback);
				isSuccess = true;
			} catch (JSONException ex) {
				
			}
		} else {
			DialogUtils.dismissProgress();
		}
		return isSuccess;
	}
	
	public boolean sendGet(String url, Map<String, String> headers, ResponseCallback callback) {
		boolean isSuccess = false;
		if (isNetworkAvailable()) {
			try {
				httpClient.sendGet("http://api.appserver.example:9000" + url, headers, callback);
				isSuccess = true;
			} catch (JSONException ex) {
				
			}
		} else {
			DialogUtils.dismissProgress();
		}
		return isSuccess;
	}
	
	public boolean isNetworkAvailable() {
		// Reads the static flag UILApplication.networkAvailable rather than probing the
		// connection, so the answer is only as current as that flag.
		if (!UILApplication.networkAvailable) {
			Toast.makeText(context, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
