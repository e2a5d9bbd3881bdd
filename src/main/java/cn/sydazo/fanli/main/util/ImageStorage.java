/*
 * Thin wrapper over PhotoUtils for photo files. dir copies PhotoUtils.photoDirectory once, when
 * the class loads, so later reassignments of that field are not seen here.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;

import cn.sydazo.fanli.common.utils.PhotoUtils;

/**
 * 证件照片的本地存储：与 PhotoUtils 同一目录，文件名为 <name>.JPEG
 */
public class ImageStorage {

	public static String dir = PhotoUtils.photoDirectory;

	public static boolean isAvailable() {
		return PhotoUtils.isSdCardMounted();
	}

	public static void saveBitmap(Bitmap bitmap, String name) {
		PhotoUtils.saveJpeg(bitmap, name);
	}
}
