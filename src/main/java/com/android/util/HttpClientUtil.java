/*
 * Static helpers that make blocking HTTP calls through a new DefaultHttpClient per call and return
 * the response body as a String. httpGet and httpPost follow the same path: ask for gzip, execute
 * with 30000 ms connect and read timeouts, unwrap a gzip-encoded entity when the server declares
 * one, read the body, then shut the client's connection manager down. Failures never throw to the
 * caller. They come back as single-quoted JSON-like status strings or, for httpGet, an empty
 * string. requestToMap builds a one-entry parameter map whose value is run through
 * DesCipher().encrypt, in the shape httpPost accepts.
 */
package com.android.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * DefaultHttpClient方式
 * 
 */
public class HttpClientUtil {
	
	/**
	 * @param actionUrl
	 * @param pStrings
	 * @return String
	 */
	public static String httpGet(String actionUrl, String pStrings) {
		String result = "";

		// Parameters are appended raw after a '?', so pStrings must already be URL-encoded; a null
		// or empty pStrings leaves the URL unchanged.
		if (pStrings != null && !"".equals(pStrings)) {
			actionUrl = actionUrl + "?" + pStrings;
		}

		org.apache.http.client.methods.HttpGet hGet = new org.apache.http.client.methods.HttpGet(actionUrl);

		try {
			// The request object is brand new, so this header is always absent here and gzip is
			// always advertised.
			if (!hGet.containsHeader("Accept-Encoding")) {
				hGet.addHeader("Accept-Encoding", "gzip");
			}

			org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			// Both values are milliseconds: up to 30000 ms to connect, then up to 30000 ms of
			// silence allowed while reading.
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(hGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == org.apache.http.HttpStatus.SC_OK) {

				// 解析返回的内容
				org.apache.http.Header ceHeader = httpResponse.getEntity().getContentEncoding();
				// A server may ignore Accept-Encoding, so the entity is wrapped only when
				// Content-Encoding lists gzip; plain bodies are read unchanged.
				if (ceHeader != null) {
					org.apache.http.HeaderElement[] codecs = ceHeader.getElements();
					for (int i = 0; i < codecs.length; i++) {
						if (codecs[i].getName().equalsIgnoreCase("gzip")) {
							httpResponse.setEntity(new org.apache.http.client.entity.GzipDecompressingEntity(httpResponse.getEntity()));
						}
					}
				}

				result = org.apache.http.util.EntityUtils.toString(httpResponse.getEntity());
				// Every line break is stripped, so a body of "a\r\nb\n" comes back as "ab"; the
				// \r\n alternative is tried first, so a CRLF pair is removed as one match.
				result = replaceIgnoreCase("(\r\n|\r|\n|\n\r)", "", result);
			} else {
				// A non-200 reply still returns normally, as a status-0 string carrying the HTTP
				// code; for example, a 404 yields 'resposeSatusCode':'404'.
				result = "{'status':'0','logonDesc':'登陆失败，请检查网络连接','resposeSatusCode':'" + statusCode + "'}";
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			// On any I/O failure result keeps its initial empty string, and that is what the
			// caller receives.
			e.printStackTrace();
			Log.e("msg", e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * HttpPost方式
	 * 
	 * @param actionUrl
	 * @param params
	 * @return
	 */
	public static String httpPost(String actionUrl, Map<String, String> params) {
		String retMsg = null;
		HttpPost httpPost = new HttpPost(actionUrl);
		// params must be non-null, because its keySet is read before the try block and a null map
		// would throw straight to the caller.
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		// 设置post url地址的参数信息
		java.util.Set<String> set = params.keySet();
		Iterator<String> iter = set.iterator();

		String key;// 参数名称
		while (iter.hasNext()) {
			key = iter.next();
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
				retMsg = "{'status':'0','msgDesc':'请求失败','resposeSatusCode':'" + statusCode + "'}";
			}
			httpClient.getConnectionManager().shutdown();

		} catch (ConnectTimeoutException e) {
			// Status 2 covers a connect timeout or any other failure, and status 0 covers a
			// protocol error or a non-200 reply. The narrower catches must come before catch
			// (Exception), which the compiler enforces.
			retMsg = "{'status':'2'}";
			Log.e("msg", e.getMessage(), e);
		} catch (ClientProtocolException e) {
			retMsg = "{'status':'0'}";
			Log.e("msg", e.getMessage(), e);
		} catch (Exception e) {
			retMsg = "{'status':'2'}";
			Log.e("msg", e.getMessage(), e);
		}

		return retMsg;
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
		// The case-insensitive pattern only decides whether any match exists; the replacement
		// itself runs String.replaceAll with REGEX as given. For the line-break pattern used in
		// this class, case makes no difference.
		Pattern p = Pattern.compile("(?i)" + REGEX);
		java.util.regex.Matcher m = p.matcher(INPUT);
		if (m.find()) {
			INPUT = INPUT.replaceAll(REGEX, REPLACE);
		}
		return INPUT;
	}

	/**
	 * 表单项转成HashMap
	 * @param key
	 * @param value
	 * @return
	 */
	public static Map<String, String> requestToMap(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// If encryption throws, the exception is logged and an empty map is returned.
			map.put(key, new DesCipher().encrypt(value));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage(), e);
		}
		return map;
	}
}
