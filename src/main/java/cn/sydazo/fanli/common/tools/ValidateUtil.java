/*
 * Input checks; isNumber also accepts forms like "1e3", "NaN" or " 2.5f ".
 */
package cn.sydazo.fanli.common.tools;

/**
 * 输入校验
 */
public class ValidateUtil {

	/**
	 * 是否为数字：只有Float.valueOf能解析的文本才算，空串不算
	 */
	public static boolean isNumber(String str) {
		try {
			Float.valueOf(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
