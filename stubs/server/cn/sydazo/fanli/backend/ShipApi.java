// Backend stand-in for runs and tests: the ship search, ship details and the comments on a ship
// owner.
package cn.sydazo.fanli.backend;

import static cn.sydazo.fanli.backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class ShipApi {

	static void init() {
		// Filters: a schedule from src to dest (a province matches its cities) free on atime's
		// day, tonnage within [weightMin, weightMax]; newest first, paged.
		route("POST", "/api/v1/business/ships", r -> {
			JSONObject q = r.json();
			String day = q.getString("atime") == null ? null : q.getString("atime").substring(0, 10);
			int src = place(q.get("src")), dest = place(q.get("dest"));
			List<JSONObject> l = where("ships", s -> {
				int t = s.getIntValue("tonnage");
				if (q.containsKey("weightMin") && t < q.getDoubleValue("weightMin")) return false;
				if (q.containsKey("weightMax") && t > q.getDoubleValue("weightMax")) return false;
				if (src == 0 && dest == 0 && day == null) return true;
				for (Object o : s.getJSONArray("shipds")) {
					JSONObject d = (JSONObject) o;
					if (in(src, d.getIntValue("src")) && in(dest, d.getIntValue("dest"))
							&& (day == null || (d.getString("btime").substring(0, 10).compareTo(day) <= 0
									&& d.getString("etime").substring(0, 10).compareTo(day) >= 0)))
						return true;
				}
				return false;
			});
			l.sort((x, y) -> y.getString("utime").compareTo(x.getString("utime")));
			JSONArray page = page(l, q);
			for (int i = 0; i < page.size(); i++) page.set(i, ship(page.getJSONObject(i)));
			return ok(page);
		});
		route("GET", "/api/v1/business/g/ship/(\\d+)", r -> {
			JSONObject s = find("ships", "sid", r.arg(1));
			if (s == null) throw new Fail(404, "船舶不存在");
			JSONObject o = ship(s), owner = find("users", "uid", s.get("suid"));
			List<JSONObject> cs = comments(s.getIntValue("suid"));
			o.put("commentcnt", cs.size());
			o.put("comments", cs);
			o.put("shipds", s.getJSONArray("shipds"));
			o.put("certVerified", s.get("certverified"));
			o.put("idcardVerified", "1".equals(owner.getString("iverified")) ? 1 : 0);
			o.put("avatarpath", owner.get("avatar"));
			return ok(o);
		});
		route("POST", "/api/v1/user/g/comments", r -> ok(page(comments(r.json().getIntValue("uid")), r.json())));
	}

	/** A ship as the list rows read it, with its owner's name, mobile and rating. */
	static JSONObject ship(JSONObject s) {
		JSONObject o = pick(s, "sid", "suid", "no", "category", "tonnage", "length", "width", "clength", "cwidth",
				"cabtype", "dcount", "certverified", "utime", "pic");
		JSONObject owner = find("users", "uid", s.get("suid"));
		o.put("oname", owner.get("name"));
		o.put("mobile", owner.get("mobile"));
		double sum = 0;
		List<JSONObject> cs = comments(s.getIntValue("suid"));
		for (JSONObject c : cs) sum += c.getIntValue("rating");
		o.put("rating", cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0);
		return o;
	}

	/** Comments on a ship owner, newest first. */
	static List<JSONObject> comments(int suid) {
		List<JSONObject> l = where("comments", c -> c.getIntValue("suid") == suid);
		l.sort((x, y) -> y.getString("ctime").compareTo(x.getString("ctime")));
		return l;
	}

	/** A place asked by id or by name (the app sends a province by its name); 0 = none, -1 = unknown. */
	private static int place(Object v) {
		if (v == null) return 0;
		JSONObject l = find("location", String.valueOf(v).matches("\\d+") ? "id" : "name", v);
		return l == null ? -1 : l.getIntValue("id");
	}

	/** No filter (0), the place itself, or the province of a city. */
	private static boolean in(int asked, int place) {
		JSONObject l = find("location", "id", place);
		return asked == 0 || asked == place || (l != null && l.getIntValue("pid") == asked);
	}
}
