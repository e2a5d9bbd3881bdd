/*
 * Each getter reads the stored reply from Preferences, reparses it only when the string differs
 * from the one parsed last, and returns the cached list; all three share one parse routine.
 */
package cn.sydazo.fanli.common.config;

import android.content.Context;

import cn.sydazo.fanli.common.tools.JsonUtils;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.model.ShipType;
import cn.sydazo.fanli.wtfh.model.GoodTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据缓存：启动时保存在 Preferences 中的地区、货物类型、船舶类型应答（{"data":[...]}）
 * 解析成实体列表。保存的应答变了才重新解析；没有数据时返回空列表，不返回 null。
 */
public class DataCache {

	private static String locationJson;
	private static List<LocationEntity> locations = new ArrayList<LocationEntity>();

	private static String goodTypeJson;
	private static List<GoodTypeEntity> goodTypes = new ArrayList<GoodTypeEntity>();

	private static String shipTypeJson;
	private static List<ShipType> shipTypes = new ArrayList<ShipType>();

	/**
	 * 地区列表（GET /api/v1/common/location 的应答）
	 */
	public static List<LocationEntity> getLocations(Context context) {
		// Preferences must be bound to a context before its static getters run; on the first call
		// the cached JSON is null, so equals fails and the reply is parsed.
		Preferences.getInstance(context);
		String json = Preferences.getLocation();
		if (!json.equals(locationJson)) {
			locations = parse(json, LocationEntity.class);
			locationJson = json;
		}
		// The same list object is returned until the stored reply changes, so callers that modify
		// it change the cache too.
		return locations;
	}

	/**
	 * 货物类型列表（GET /api/v1/common/goodsc 的应答）
	 */
	public static List<GoodTypeEntity> getGoodTypes(Context context) {
		Preferences.getInstance(context);
		String json = Preferences.getGoodType();
		if (!json.equals(goodTypeJson)) {
			goodTypes = parse(json, GoodTypeEntity.class);
			goodTypeJson = json;
		}
		return goodTypes;
	}

	/**
	 * 船舶类型列表（GET /api/v1/common/shipc 的应答）
	 */
	public static List<ShipType> getShipTypes(Context context) {
		Preferences.getInstance(context);
		String json = Preferences.getShipTypes();
		if (!json.equals(shipTypeJson)) {
			shipTypes = parse(json, ShipType.class);
			shipTypeJson = json;
		}
		return shipTypes;
	}

	private static <T> List<T> parse(String json, Class<T> clazz) {
		List<T> list = JsonUtils.parseJsonList(json, "data", clazz);
		// Whatever parseJsonList cannot turn into a list comes back null and becomes an empty list
		// here.
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}
}
