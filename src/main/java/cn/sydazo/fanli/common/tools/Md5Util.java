/*
 * Returns the lowercase 32-digit hex MD5 of a string encoded with the platform default charset, so
 * non-ASCII input can hash differently than under UTF-8.
 */
package cn.sydazo.fanli.common.tools;

import java.security.MessageDigest;

/**
 * Md5处理工具
 */
public class Md5Util
{
	public static final String ALGORITHM = "MD5";

	public static String md5(String pwd) throws Exception
	{
		// 指定算法名称
		MessageDigest alogrithm = MessageDigest.getInstance(ALGORITHM);
		alogrithm.update(pwd.getBytes());
		byte[] digest = alogrithm.digest();
		StringBuffer hexString = new StringBuffer();
		
		// 字节数组转换为十六进制数
		for (int i = 0; i < digest.length; i++)
		{
			int d = digest[i];
			if (d < 0)
			{
				// Bytes are signed, so -1 becomes 255 and prints "ff". A value such as 5 is padded
				// to "05".
				d += 256;
			}
			if (d < 16)
			{
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(d));
		}
		return hexString.toString().toLowerCase();
	}

}
