package cn.sydazo.fanli.common.tools;

import android.text.TextUtils;

import com.a.a.a_2;
import com.a.a.d_2;
import com.a.a.e_2;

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
		// An empty json or key gives null. So does a d_2 thrown below, which is printed and
		// swallowed.
		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(from)) {
			return null;
		}

		String str = null;
		try {
			str = e_2.b(json)
					.w(from);
		} catch (d_2 e) {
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
			// getJsonString can return null here, and that null is passed on to a_2.a.
			String parseJson = getJsonString(json, from);
			t = a_2.a(parseJson, clazz);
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
	public static <T> T fromJsonElement(e_2 element,
			Class<T> clazz) {
		String t = element.a();
		return a_2.a(t, clazz);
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
		// replaced by a_2.b's result.
		if (TextUtils.isEmpty(json)||TextUtils.isEmpty(from)) {
			return ts;
		}
		
		ts = new ArrayList<T>();
		String parseJson = getJsonString(json, from);
		if(TextUtils.isEmpty(parseJson)){
			return null;
		}
		
		ts = a_2.b(parseJson, clazz);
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
			return a_2.a(object);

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
		// Only null is short-circuited. An empty string still goes to a_2.a.
		if (json == null) {
			return null;
		}

		return a_2.a(json, clazz);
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
		ts = a_2.b(json, clazz);
		return ts;
	}
}
