/*
 * Holds external-storage image and file directory paths, each ending in a slash so file names can
 * be appended, plus two status strings.
 */
package cn.sydazo.fanli.main.util;

import android.os.Environment;

public class StoragePaths {
	public static final String IMG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sydazo/img/";

	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sydazo/file/";

	public static final String STATUS_OK = "1";

	public static final String STATUS_ERROR = "-1";
}
