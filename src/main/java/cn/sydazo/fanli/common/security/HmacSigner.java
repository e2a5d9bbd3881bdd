/*
 * Produces the lowercase hex HMAC-SHA1 of a string under a fixed key; the 20-byte digest becomes
 * 40 hex characters.
 */
package cn.sydazo.fanli.common.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

	private static final String ALGORITHM = "HmacSHA1";

	private static final String KEY = "YOUR_HMAC_KEY";

	public static String sign(String data) {
		try {
			// 用密钥字节构造 Mac 算法的密钥
			byte[] keyByte = KEY.getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyByte, ALGORITHM);
			// 生成一个指定 Mac 算法 的 Mac 对象
			Mac mac = Mac.getInstance(ALGORITHM);
			// 用给定密钥初始化 Mac 对象
			mac.init(signingKey);
			// 完成 Mac 操作
			byte[] digest = mac.doFinal(data.getBytes());
			// Each digest byte adds exactly two hex characters, so the result is twice the digest
			// length.
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(toHex(b));
			}
			return sb.toString();
		} catch (Exception e) {

		}
		return data;
	}

	private static String toHex(byte b) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] tmp = new char[2];

		// The low nibble goes to the second character and the high nibble to the first. The byte
		// widens to int before >>>, and & 0xf keeps only bits 4 to 7, so byte -1 gives "ff" and
		// 0x3c gives "3c".
		tmp[1] = Digit[b & 0xf];
		tmp[0] = Digit[b >>> 4 & 0xf];
		return new String(tmp);
	}
}
