/*
 * Wraps one Volley RequestQueue and turns each send call into a request object: JsonBodyRequest
 * for sendJson, GetRequest for sendGet, and PostRequest with PUT for putJson. Every request gets a
 * 20-second timeout with one retry, and every request uses the same two listener types.
 * SuccessListener stores the reply text in AppConfig.lastResponse and passes it to onSuccess.
 * ErrorListener maps failures to onError, except a 401, which goes to the session handler and a
 * toast. Volley delivers both listeners on the main thread by default.
 */
package cn.sydazo.fanli.common.http;

import android.content.Context;
import android.os.Handler;

import cn.sydazo.fanli.common.config.AppConfig;
import cn.sydazo.fanli.common.tools.ToastUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	
	private RequestQueue queue = null;
	
	/**
	 * Static hook that a 401 reply sends an empty message to, with what set to 0; while it is
	 * null, a 401 only shows a toast.
	 */
	public static Handler sessionHandler = null;
	
	//应用上下文，全局有效
	Context context = null;

	HttpClient(Context context) {
		// One queue per HttpClient; ApiClient's singleton keeps a single HttpClient, so all calls
		// share this queue.
		this.queue = Volley.newRequestQueue(context);
		this.context = context;
	}

	public void sendJson(String url, JSONObject jsonRequest, ResponseCallback callback) throws JSONException {
        // A fresh HashMap is passed because the request classes add their own headers to the map
        // they are given.
        sendJson(url, jsonRequest, new HashMap<String, String>(), callback);
    }

    public void sendJson(String url, JSONObject jsonRequest, Map<String, String> headers, ResponseCallback callback) throws JSONException {        
    	JsonBodyRequest request = new JsonBodyRequest(this, url, jsonRequest, new SuccessListener<JSONObject>(callback), 
                new ErrorListener(this, callback), headers);
    	
    	// The first attempt waits 20 s. The backoff multiplier of 1.0 adds the current timeout to
    	// itself, so the single retry waits 40 s.
    	request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    	
        queue.add(request);
    }

    /**
     * 发送get请求，无消息实体,没有header
     */
    public void sendGet(String url, ResponseCallback callback) throws JSONException{
        sendGet(url, new HashMap<String, String>(), callback);
    }

    /**
     * 发送get请求，无消息实体
     */
    public void sendGet(String url, Map<String, String> headers, ResponseCallback callback) throws JSONException{
        GetRequest request = new GetRequest(this, url, null, new SuccessListener<JSONObject>(callback), 
                new ErrorListener(this, callback), headers);
        
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    	
        queue.add(request);
    }
    
    /**
     * 发送put请求，body里的消息实体类型为json
     */
    public void putJson(String url, JSONObject jsonRequest, Map<String, String> headers, ResponseCallback callback) throws JSONException{
        // PostRequest is given PUT explicitly, so the JSON body is sent with PUT despite the class
        // name.
        PostRequest request = new PostRequest(this, Request.Method.PUT, url, jsonRequest, new SuccessListener<JSONObject>(
                callback), new ErrorListener(this, callback), headers);
        
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    	
        queue.add(request);
    }

    /**
     * 服务器响应成功监听器，自定义简单封装
     */
    private static class SuccessListener<T> implements Response.Listener<T> {
        private ResponseCallback callback;
        public SuccessListener(ResponseCallback callback){
        	this.callback = callback;
        }

        
        @Override  
        public void onResponse(T response) {
        	// Every success overwrites the shared AppConfig.lastResponse with the JSON text before
        	// the callback runs; callbacks get a string, not the JSONObject.
        	AppConfig.lastResponse = response.toString();
        	callback.onSuccess(AppConfig.lastResponse);
        }
    }

    /**
     * 服务器响应失败监听器，自定义简单封装
     * 
     */
    private static class ErrorListener implements Response.ErrorListener {
    	private HttpClient client;
    	private ResponseCallback callback;
    	
      public ErrorListener(HttpClient client, ResponseCallback callback) {
		this.client = client;
		this.callback = callback;
	}
    	
      
      @Override
      public void onErrorResponse(VolleyError error) {
          if (error != null & error.networkResponse != null) {
          	//session过期
          	if (error.networkResponse.statusCode == HttpStatus.SC_UNAUTHORIZED) {
          		// On 401, callback.onError is not called; only the session handler and the toast
          		// react.
          		if (HttpClient.sessionHandler != null) {
          			HttpClient.sessionHandler.sendEmptyMessage(0);
			    }
            	ToastUtil.showToast(client.context, "登录已失效，请重新登录", ToastUtil.LENGTH_SHORT);
          	}
    		else {
    			
    			// The body bytes are decoded with the platform default charset, UTF-8 on Android.
    			// A 400 reply, for example, reaches onError as 400 plus the server's error text; a
    			// 201 turned into an error by the request classes also arrives here.
    			String body = new String(error.networkResponse.data);
	            
    			callback.onError(error.networkResponse.statusCode, body);
    		}
          } else {
        	  // Errors with no HTTP response, such as timeouts, reach the callback as 503 with a
        	  // fixed network-failure message.
        	  callback.onError(HttpStatus.SC_SERVICE_UNAVAILABLE, "网络连接失败");
          }
      }
    }
}
