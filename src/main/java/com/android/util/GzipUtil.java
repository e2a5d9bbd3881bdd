/*
 * Gzip-compresses a string into a String whose chars are the raw compressed bytes, and reverses
 * that. ISO-8859-1 maps each byte 0 to 255 to one char and back unchanged, so compress and
 * decompress must both use it. Null or empty input is returned as is.
 */
package com.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip 压缩工具
 */
public class GzipUtil {
	/**
	 * 使用 GZip 进行压缩
	 */
	public static String compress(String str, String encoding)
			throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		// The text is encoded with the platform default charset, and decompress decodes with the
		// same default.
		gzip.write(str.getBytes());
		gzip.close();

		return out.toString("ISO-8859-1");
	}

	/**
	 * <p>
	 * 解压缩
	 * </p>
	 */
	public static String decompress(String str, String encoding)
			throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(
				str.getBytes("ISO-8859-1"));
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}

		return out.toString();
	}
}
