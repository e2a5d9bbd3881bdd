package cn.sydazo.fanli.common.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析工具类
 * 
 */
public class JsonUtils {

	/**
	 * 按from获取json字符串
	 * 
	 * @param json
	 * @param from
	 * @return
	 */
	public static String getJsonString(String json, String from) {
		// An empty json or key gives null. So does a JSONException thrown below, which is printed and
		// swallowed.
		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(from)) {
			return null;
		}

		String str = null;
		try {
			str = JSONObject.parseObject(json)
					.getString(from);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * json串转Object对象
	 * 
	 * @param json
	 * @param from
	 *            从json中哪个节点取到数据 必须是完整的对象节点
	 * @param clazz
	 *            对象类型
	 * @return
	 */
	public static <T> T parseJson(String json, String from, Class<T> clazz) {
		T t = null;
		if (json != null) {
			// getJsonString can return null here, and that null is passed on to JSON.parseObject.
			String parseJson = getJsonString(json, from);
			t = JSON.parseObject(parseJson, clazz);
		}
		return t;
	}

	/**
	 * 从JsonElement构建对象
	 * 
	 * @param element
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJsonElement(JSONObject element,
			Class<T> clazz) {
		String t = element.toJSONString();
		return JSON.parseObject(t, clazz);
	}

	/**
	 * json串转List对象
	 * 
	 * @param json
	 * @param from
	 *            从json中哪个节点取到数据 必须是完整的对象节点
	 * @param clazz
	 *            对象类型
	 * @return
	 */
	public static <T> List<T> parseJsonList(String json, String from,
			Class<T> clazz) {
		List<T> ts = null;
		// Empty input returns null, not an empty list. The ArrayList assigned below is always
		// replaced by JSON.parseArray's result.
		if (TextUtils.isEmpty(json)||TextUtils.isEmpty(from)) {
			return ts;
		}
		
		ts = new ArrayList<T>();
		String parseJson = getJsonString(json, from);
		if(TextUtils.isEmpty(parseJson)){
			return null;
		}
		
		ts = JSON.parseArray(parseJson, clazz);
		return ts;
	}

	/**
	 * 获取JSON
	 * 
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		if (object == null) {
			// Unlike the parse methods, a null object throws rather than returning null.
			throw new RuntimeException("对象不能为空");
		} else {
			return JSON.toJSONString(object);

		}
	}

	/**
	 * 解析JSON
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		// Only null is short-circuited. An empty string still goes to JSON.parseObject.
		if (json == null) {
			return null;
		}

		return JSON.parseObject(json, clazz);
	}

	/**
	 * json串转List对象
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
		List<T> ts = null;
		if (json == null) {
			return ts;
		}
		ts = new ArrayList<T>();
		ts = JSON.parseArray(json, clazz);
		return ts;
	}
}
