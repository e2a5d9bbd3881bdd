/*
 * Runs a form POST off the UI thread and hands the reply to a Handler. AsyncTask calls
 * doInBackground on a worker thread, which goes through runRequest to postForm. The returned
 * string then reaches onPostExecute on the UI thread, where sendResult packs it into a Message
 * tagged with what and posts it to handler. The request logic matches HttpClientUtil: gzip
 * negotiation, 30000 ms timeouts, and errors turned into single-quoted status strings instead of
 * exceptions. getText does a GET of the same url without params, and requestToMap builds an
 * encrypted one-entry parameter map.
 */
package com.android.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {
	/**
	 * url is used by both postForm and getText. params is used only by postForm and must be
	 * non-null there, since its keySet is read outside the try block.
	 */
	private String url;
	private HashMap<String, String> params;
	/**
	 * what is copied into every Message, so the receiving Handler can tell this request's reply
	 * apart from others.
	 */
	private int what;
	private Handler handler;

	public HttpRequestTask(String url, HashMap<String, String> params, Handler handler, int what) {
		this.url = url;
		this.params = params;
		this.handler = handler;
		this.what = what;
	}

	@Override
	protected String doInBackground(Void... unused) {
		return runRequest(unused);
	}

	/**
	 * doInBackground and onPostExecute only delegate, so a subclass can override runRequest or
	 * sendResult to change the request or the delivery without touching the AsyncTask callbacks.
	 */
	protected String runRequest(Void... unused) {
		return postForm();
	}

	@Override
	protected void onPostExecute(String result) {
		sendResult(result);
	}

	protected void sendResult(String retMsg) {
		// The reply travels in the Bundle under the key "retMsg", which is where the handler must
		// read it back.
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("retMsg", retMsg);
		message.setData(bundle);
		// handler must be non-null; sendMessage queues the Message to be handled on the handler's
		// thread.
		handler.sendMessage(message);
	}

	public String postForm() {
		String retMsg = null;
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		// 定义存储post参数的set
		java.util.Set<String> set = params.keySet();

		// 定义迭代器
		Iterator<String> iter = set.iterator();

		// 定义参数名字
		String key;

		// 取出迭代器的元素，并付参数的值赋给字符串
		while (iter.hasNext()) {
			// Each map entry becomes one form field of the POST body.
			key = iter.next();

			// 提取值，加入参数列表
			values.add(new BasicNameValuePair(key, params.get(key)));
		}

		try {
			if (!httpPost.containsHeader("Accept-Encoding")) {
				httpPost.addHeader("Accept-Encoding", "gzip");
			}
			// Fields are form-urlencoded as UTF-8, so non-ASCII values are sent percent-encoded.
			httpPost.setEntity(new UrlEncodedFormEntity(values, HTTP.UTF_8));
			org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == org.apache.http.HttpStatus.SC_OK) {

				// 解析返回的内容
				org.apache.http.Header ceHeader = httpResponse.getEntity().getContentEncoding();
				// The entity is wrapped for decompression only when the response's
				// Content-Encoding lists gzip; other bodies are read as they are.
				if (ceHeader != null) {
					org.apache.http.HeaderElement[] codecs = ceHeader.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							httpResponse.setEntity(new org.apache.http.client.entity.GzipDecompressingEntity(httpResponse.getEntity()));
						}
					}
				}

				retMsg = org.apache.http.util.EntityUtils.toString(httpResponse.getEntity());
			} else {
				// A non-200 reply is returned as a status-0 string carrying the HTTP code, for
				// example 'resposeSatusCode':'500'.
				retMsg = "{'status':'0','msgDesc':'请求失败','resposeSatusCode':'" + statusCode + "'}";
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ConnectTimeoutException e) {
			// Unlike HttpClientUtil.httpPost, each of these strings carries a msgDesc naming the
			// exception kind, so the handler can tell a connect timeout apart from other status-2
			// failures.
			retMsg = "{'status':'2','msgDesc':'ConnectTimeoutException'}";
			Log.e("msg", e.getMessage(), e);
		} catch (ClientProtocolException e) {
			retMsg = "{'status':'0','msgDesc':'ClientProtocolException'}";
			Log.e("msg", e.getMessage(), e);
		} catch (Exception e) {
			retMsg = "{'status':'2','msgDesc':'Exception'}";
			Log.e("msg", e.getMessage(), e);
		}

		return retMsg;
	}

	/**
	 * GET请求url，返回去掉换行后的内容
	 */
	public String getText() {
		String result = "";

		// url is used unchanged, and params plays no part on this path.
		org.apache.http.client.methods.HttpGet hGet = new org.apache.http.client.methods.HttpGet(url);

		try {
			if (!hGet.containsHeader("Accept-Encoding")) {
				hGet.addHeader("Accept-Encoding", "gzip");
			}

			org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(hGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == org.apache.http.HttpStatus.SC_OK) {

				// 解析返回的内容
				org.apache.http.Header ceHeader = httpResponse.getEntity().getContentEncoding();
				if (ceHeader != null) {
					org.apache.http.HeaderElement[] codecs = ceHeader.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							httpResponse.setEntity(new org.apache.http.client.entity.GzipDecompressingEntity(httpResponse.getEntity()));
						}
					}
				}

				result = org.apache.http.util.EntityUtils.toString(httpResponse.getEntity());
				// All line breaks are removed, so "a\nb" is returned as "ab".
				result = replaceIgnoreCase("(\r\n|\r|\n|\n\r)", "", result);
			} else {
				result = "{'status':'0','logonDesc':'登陆失败，请检查网络连接','resposeSatusCode':'" + statusCode + "'}";
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			// On failure result keeps its initial empty string, and that is what getText returns.
			e.printStackTrace();
			Log.e("msg", e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * 不区分大小写替换字符串
	 * 
	 * @param REGEX
	 * @param INPUT
	 * @param REPLACE
	 * @return
	 */
	public static String replaceIgnoreCase(String REGEX, String REPLACE, String INPUT) {
		// The (?i) pattern only tests whether there is a match; the actual replacement uses
		// String.replaceAll with REGEX as given.
		Pattern p = Pattern.compile("(?i)" + REGEX);
		java.util.regex.Matcher m = p.matcher(INPUT);
		if (m.find()) {
			INPUT = INPUT.replaceAll(REGEX, REPLACE);
		}
		return INPUT;
	}

	/**
	 * Returns a HashMap so the result can be passed straight to the constructor. If encryption
	 * throws, only the log records it and the map comes back empty.
	 */
	public static HashMap<String, String> requestToMap(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put(key, new DesCipher().encrypt(value));
		} catch (Exception e) {
			Log.e("msg", e.getMessage(), e);
		}
		return map;
	}
}
