/*
 * Saves, checks and deletes photos under a fixed folder on external storage. saveJpeg reduces a
 * bitmap's dimensions until its estimated JPEG size is near 200 KB and writes it under a given
 * name. saveToGallery adds a file to the system gallery, reads it back and stores a copy through
 * saveJpeg, recording the copy's path in a caller's map.
 */
package cn.sydazo.fanli.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PhotoUtils {
	// 图片保存目录
	public static String photoDirectory = Environment
			.getExternalStorageDirectory() + "/Photo_LJ/";

	/**
	 * 描述：SDCard是否可用
	 * 返回值类型:boolean
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保存图片至文件.
	 */
	public static void saveJpeg(Bitmap bm, String picName) {
		try {
			// An empty name checks the folder itself; createSdDir uses mkdir, which creates only
			// the last level.
			if (!photoFileExists("")) {
				createSdDir("");
			}
			// Names get a ".JPEG" suffix; an existing file of that name is replaced.
			File file = new File(photoDirectory, picName + ".JPEG");
			if (file.exists()) {
				file.delete();
			}
			// 调用压缩到200K以下方法
			bm = compressToLimit(bm);
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建SD卡图片目录.
	 * 
	 * @param dirName 目录名
	 */
	public static File createSdDir(String dirName) throws IOException {
		// The folder is made only while storage is mounted, and the File is returned either way.
		File dir = new File(photoDirectory + dirName);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

	/**
	 * 相册图片存在与否.
	 * 
	 * @param fileName
	 * @return true-存在，false-不存在
	 */
	public static boolean photoFileExists(String fileName) {
		boolean isFile = false;
		File dir = new File(photoDirectory + fileName);
		isFile = dir.isFile();
		// The result is exists(), so a folder of that name also counts.
		isFile = dir.exists();
		return isFile;
	}

	/**
	 * 删除图片文件.
	 * 
	 * @param fileName
	 */
	public static void deletePhotoFile(String fileName) {
		File dir = new File(photoDirectory + fileName);
		// Only regular files are deleted; a folder of that name is left.
		if (dir.isFile()) {
			dir.delete();
		}
		dir.exists();
	}

	/**
	 * 删除所有图片.
	 */
	public static void deleteAllPhotos() {
		File dir = new File(photoDirectory);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		deleteDirectory(dir);
	}

	// 递归删除目录及其内容
	private static void deleteDirectory(File dir) {
		// Files go first and subfolders recursively, because delete removes only an empty folder.
		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDirectory(file); // 递归的方式删除文件夹
		}
		dir.delete();// 删除目录本身
	}

	public static boolean fileExists(String path) {
		try {
			File f = new File(path);
			// True for folders as well as files; an exception gives false.
			if (f.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 保存到系统相册.
	 */
	public static void saveToGallery(Context context, String picPath,
			Map<String, String> picMap) {
		// One millisecond timestamp names the copy and becomes both key and value in picMap.
		String currentTime = String.valueOf(System.currentTimeMillis());
		File file = new File(picPath);
		try {
			// insertImage copies the file into the gallery and returns its content URI as a
			// string, which is then decoded back to a bitmap; any failure is printed and picMap is
			// not updated.
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
					context.getContentResolver(), file.getAbsolutePath(),
					null, null));
			Bitmap bit = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), uri);
			saveJpeg(bit, currentTime);
			picMap.put(photoDirectory + currentTime + ".JPEG", photoDirectory
					+ currentTime + ".JPEG");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***********压缩图片到200k左右****************************/
    /**
     *  
     * @param bitMap 传入需要压缩的bitMap文件  
     * @return Bitmap  
     */
	private static Bitmap compressToLimit(Bitmap bitMap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// 首先进行一次大范围的压缩  
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		byte[] bitMapData = os.toByteArray();
		// Integer division, so the size is in whole KB.
		double length = bitMapData.length / 1024;
		double finalLength = 200D;// 最终大小上限(KB)

		// Both sides shrink by the square root of the size ratio so the area, and roughly the
		// bytes, fall by that ratio: 800 KB gives ratio 4 and factor 2, turning 4000x3000 into
		// 2000x1500.
		if (length > finalLength) {
			double i = (Math.sqrt(length / finalLength));
			bitMap = scaleBitmap(bitMap, bitMap.getWidth() / i,
					bitMap.getHeight() / i);
		}
		return bitMap;
	}
	
	/**
	 * 描述：缩放到指定宽高  
	 * 返回值类型:Bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {  
		   int height = origin.getHeight();  
		   int width = origin.getWidth();  
		   // Separate factors per axis, so the aspect ratio changes if the requested sizes are not
		   // proportional.
		   float scaleWidth = ((float) newWidth) / width;  
		   float scaleHeight = ((float) newHeight) / height;  
		   Matrix matrix = new Matrix();  
		   matrix.postScale(scaleWidth, scaleHeight);// 使用后乘  
		   return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);  
		}
}
