/*
 * Wraps one private SharedPreferences file: getInstance binds the static handle, after which every
 * typed getter and setter maps to a fixed key through getValue and setValue. The state lives in
 * static fields, so a write from any caller is seen by every later read in the process.
 */
package cn.sydazo.fanli.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：启动数据、用户资料和登录状态都保存在 SharedPreferences 中。
 * getInstance 须先调用一次，之后各读写方法都是静态的；未设置的字符串读作 ""。
 */
public class Preferences {

	private static final String NAME = "sydazo_config";
	private static Preferences instance;
	/**
	 * Static so the static accessors can reach it; it stays null, and every accessor throws
	 * NullPointerException, until getInstance has run once.
	 */
	private static SharedPreferences sp;

	private Preferences(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		// Each call builds a new instance and rebinds sp to the same file, so repeated calls just
		// rebind; only the application context is passed on.
		instance = new Preferences(context.getApplicationContext());
		return instance;
	}

	public static String getValue(String key) {
		// Callers can use equals or length on the result without a null check.
		return sp.getString(key, "");
	}

	public static void setValue(String key, String value) {
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is not used here.
		sp.edit().putString(key, value).commit();
	}

	/** 首次运行时为 true：显示引导页 */
	public static boolean getGuidAdjust() {
		return sp.getBoolean("GuidAdjust", true);
	}

	public static void setGuidAdjust(boolean value) {
		// Stored as a boolean rather than through setValue, so reading key GuidAdjust with
		// getValue would throw ClassCastException.
		sp.edit().putBoolean("GuidAdjust", value).commit();
	}

	public static String getAdvertisements() {
		return getValue("Advertisements");
	}

	public static void setAdvertisements(String value) {
		setValue("Advertisements", value);
	}

	public static String getAppId() {
		return getValue("AppId");
	}

	public static void setAppId(String value) {
		setValue("AppId", value);
	}

	public static String getBtime() {
		return getValue("Btime");
	}

	public static void setBtime(String value) {
		setValue("Btime", value);
	}

	public static String getCardImageUrl() {
		return getValue("CardImageUrl");
	}

	public static void setCardImageUrl(String value) {
		setValue("CardImageUrl", value);
	}

	public static String getCompanyName() {
		return getValue("CompanyName");
	}

	public static void setCompanyName(String value) {
		setValue("CompanyName", value);
	}

	public static String getCompanyPhoto() {
		return getValue("CompanyPhoto");
	}

	public static void setCompanyPhoto(String value) {
		setValue("CompanyPhoto", value);
	}

	public static String getCompanyVerify() {
		return getValue("CompanyVerify");
	}

	public static void setCompanyVerify(String value) {
		setValue("CompanyVerify", value);
	}

	public static String getDeviceToken() {
		return getValue("DeviceToken");
	}

	public static void setDeviceToken(String value) {
		setValue("DeviceToken", value);
	}

	/**
	 * Read by DataCache.getGoodTypes, which reparses whenever this string changes.
	 */
	public static String getGoodType() {
		return getValue("GoodType");
	}

	public static void setGoodType(String value) {
		setValue("GoodType", value);
	}

	public static String getHelpUrl() {
		return getValue("HelpUrl");
	}

	public static void setHelpUrl(String value) {
		setValue("HelpUrl", value);
	}

	public static String getImageUrl() {
		return getValue("ImageUrl");
	}

	public static void setImageUrl(String value) {
		setValue("ImageUrl", value);
	}

	public static String getIverified() {
		return getValue("Iverified");
	}

	public static void setIverified(String value) {
		setValue("Iverified", value);
	}

	/**
	 * Holds the raw location reply DataCache parses; storing a new value makes the next
	 * DataCache.getLocations reparse.
	 */
	public static String getLocation() {
		return getValue("Location");
	}

	public static void setLocation(String value) {
		setValue("Location", value);
	}

	public static String getLoginStatus() {
		return getValue("LoginStatus");
	}

	public static void setLoginStatus(String value) {
		setValue("LoginStatus", value);
	}

	public static String getPhoneNumber() {
		return getValue("PhoneNumber");
	}

	public static void setPhoneNumber(String value) {
		setValue("PhoneNumber", value);
	}

	public static String getQq() {
		return getValue("Qq");
	}

	public static void setQq(String value) {
		setValue("Qq", value);
	}

	public static String getRealName() {
		return getValue("RealName");
	}

	public static void setRealName(String value) {
		setValue("RealName", value);
	}

	/**
	 * Ship types live under key ShipImageUrlSecondary, not a key named after them;
	 * DataCache.getShipTypes reads them through this getter.
	 */
	public static String getShipTypes() {
		return getValue("ShipImageUrlSecondary");
	}

	public static void setShipTypes(String value) {
		setValue("ShipImageUrlSecondary", value);
	}

	/**
	 * Stored under key ShipImageUrlTertiary.
	 */
	public static void setInsuranceTypes(String value) {
		setValue("ShipImageUrlTertiary", value);
	}

	public static String getToken() {
		return getValue("Token");
	}

	public static void setToken(String value) {
		setValue("Token", value);
	}

	public static void setTonrange(String value) {
		setValue("Tonrange", value);
	}

	public static String getUmengChannel() {
		return getValue("UmengChannel");
	}

	public static void setUmengChannel(String value) {
		setValue("UmengChannel", value);
	}

	public static void setUmengReg(String value) {
		setValue("UmengReg", value);
	}

	public static void setUserName(String value) {
		setValue("UserName", value);
	}

	/**
	 * The uid is kept under key UserSecret; getUid and setUid must keep using the same key.
	 */
	public static String getUid() {
		return getValue("UserSecret");
	}

	public static void setUid(String value) {
		setValue("UserSecret", value);
	}

	public static String getVersion() {
		return getValue("Version");
	}

	public static void setVersion(String value) {
		setValue("Version", value);
	}
}
