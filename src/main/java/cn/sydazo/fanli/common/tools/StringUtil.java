/*
 * String helpers; isEmpty counts whitespace-only text such as " " as non-empty.
 */
package cn.sydazo.fanli.common.tools;

public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
