/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, or
 * returns an empty string when MD5 is unavailable.
 */
package com.android.util;

/**
 * MD5加密工具类
 */
public class Md5Util {

	/**
	 * MD5加密
	 * @param pwd
	 * @return md5 String
	 */
	public static String md5(String pwd) {
		String md5Pwd = "";
		try {
			java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md5.update(pwd.getBytes());
			byte[] b = md5.digest();
			StringBuffer buf = new StringBuffer("");

			int j = 0;
			for (int offset = 0; offset < b.length; offset++) {
				j = b[offset];
				// Bytes are signed, so -1 becomes 255 and prints as "ff"; values under 16, such as
				// 10, get a leading zero and print as "0a".
				if (j < 0) {
					j += 256;
				}
				if (j < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(j));
			}
			md5Pwd = buf.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Pwd;
	}
}
