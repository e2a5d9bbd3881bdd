/*
 * Caches the display metrics passed to init and converts between dp and pixels with them; init
 * must run before any other method.
 */
package cn.sydazo.fanli.common.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 手机设备显示管理
 * 
 */
public class DisplayUtils {
	private static final float HALF_PIXEL_OFFSET = 0.5f;
	private static DisplayMetrics displayMetrics;

	/**
	 * 初始化设备显示信息
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
	}
	/**
	 * 获得屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}
	/**
	 * 获得屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}
	/**
	 * 获得屏幕密度
	 * 
	 * @return
	 */
	public static float getDensity() {
		return displayMetrics.density;
	}
	/**
	 * dp转px
	 * 
	 * @param value
	 * @return
	 */
	public static int dpToPx(int value) {
		// For non-negative values, adding 0.5 before truncating rounds to the nearest pixel: 15 dp
		// at density 1.5 is 22.5, and adding 0.5 gives 23.
		return (int) (value * displayMetrics.density + HALF_PIXEL_OFFSET);
	}
	/**
	 * dp转px
	 * 
	 * @param value
	 * @return
	 */
	public static float dpToPx(float value) {
		// The float form adds the same 0.5 but never truncates, so 10 dp at density 1.5 returns
		// 15.5.
		return value * displayMetrics.density + HALF_PIXEL_OFFSET;
	}
	/**
	 * px转dp
	 * 
	 * @param value
	 * @return
	 */
	public static int pxToDp(int value) {
		return (int) (value / displayMetrics.density + HALF_PIXEL_OFFSET);
	}
}
