// Backend stand-in for runs and tests: manifests (preorders), the ships that bid on them,
// orders and their states, receipt and comments; plus the ship owner's side (bid, advance).
// Preorder status: 0 pending, 2 cancelled, 3 an order was made. mtype: 1 open to every ship,
// 2 sent to one named ship (that ship must agree: swish). Order status: 2 未装货, 3 航行中,
// 4 未卸货, 5 待收货, 99 已完成.
package cn.sydazo.fanli.backend;

import static cn.sydazo.fanli.backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class OrderApi {

	static final String[] STATES = {"", "", "未装货", "航行中", "未卸货", "待收货"};

	static void init() {
		route("POST", "/api/v1/business/manifest", r -> {
			JSONObject u = r.user(), q = r.json();
			String name = q.getString("name");
			if (name == null || name.trim().isEmpty()) throw new Fail(400, "请输入货物名称");
			if (find("location", "id", q.getIntValue("src")) == null) throw new Fail(400, "请选择出发地");
			if (find("location", "id", q.getIntValue("dest")) == null) throw new Fail(400, "请选择目的地");
			if (find("goodsc", "id", q.getIntValue("type")) == null) throw new Fail(400, "请选择货物类型");
			if (q.getString("btime") == null) throw new Fail(400, "请选择装货日期");
			if (q.getString("mobile") == null || q.getString("mobile").isEmpty()) throw new Fail(400, "请输入联系电话");
			JSONObject p = pick(q, "name", "weight", "btime", "etime", "src", "dest", "pic", "sdock", "ddock", "pay", "mobile", "comments");
			int id = nextId("preorders");
			p.put("id", id);
			p.put("uid", u.get("uid"));
			p.put("mno", "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			p.put("category", q.getIntValue("type"));
			p.put("arbitory", q.getIntValue("arbitory"));
			p.put("status", 0);
			p.put("ctime", now());
			p.put("mtype", 1);
			JSONArray ships = q.getJSONArray("ships");
			for (int i = 0; ships != null && i < ships.size(); i++) {
				JSONObject s = find("ships", "sid", ships.getJSONObject(i).getIntValue("shipid"));
				if (s != null) {
					p.put("mtype", 2);
					mark(id, s.getIntValue("sid"), 0);
				}
			}
			table("preorders").add(p);
			return ok(pick(p, "id", "mno"));
		});
		route("POST", "/api/v1/business/g/preorders", r -> {
			JSONObject u = r.user();
			List<JSONObject> l = where("preorders", p -> p.getIntValue("uid") == u.getIntValue("uid"));
			l.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
			JSONArray page = page(l, r.json());
			for (int i = 0; i < page.size(); i++) page.set(i, row(page.getJSONObject(i), null));
			return ok(page);
		});
		// status 2: every running order (2..5); any other status: that status.
		route("POST", "/api/v1/business/g/orders", r -> {
			JSONObject u = r.user();
			int st = r.json().getIntValue("status");
			List<JSONObject> l = where("orders", o -> o.getIntValue("uid") == u.getIntValue("uid")
					&& (st == 2 ? o.getIntValue("status") >= 2 && o.getIntValue("status") <= 5 : o.getIntValue("status") == st));
			l.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
			JSONArray page = page(l, r.json());
			for (int i = 0; i < page.size(); i++) page.set(i, row(preorder(u, page.getJSONObject(i).getIntValue("mid")), page.getJSONObject(i)));
			return ok(page);
		});
		route("GET", "/api/v1/business/g/preorder/cancel/(-?\\d+)", r -> {
			JSONObject p = find("preorders", "id", r.arg(1));
			if (p == null || p.getIntValue("uid") != r.user().getIntValue("uid")) throw new Fail(404, "{\"err_msg\":\"货单不存在\"}");
			if (p.getIntValue("status") != 0) throw new Fail(400, "{\"err_msg\":\"该货单已" + (p.getIntValue("status") == 2 ? "取消" : "成交") + "，不能取消\"}");
			p.put("status", 2);
			for (JSONObject m : where("marks", m -> m.getIntValue("mid") == p.getIntValue("id"))) m.put("gcancel", 1);
			return ok(null);
		});
		route("GET", "/api/v1/business/g/preorder/(-?\\d+)", r -> ok(info(preorder(r.user(), r.intArg(1)), null)));
		route("GET", "/api/v1/business/g/order/(\\d+)", r -> {
			JSONObject o = order(r.user(), r.intArg(1));
			return ok(info(find("preorders", "id", o.get("mid")), o));
		});
		// Confirm receipt: 5 → 99.
		route("GET", "/api/v1/business/order/g/status/(\\d+)", r -> {
			JSONObject o = order(r.user(), r.intArg(1));
			if (o.getIntValue("status") != 5) throw new Fail(400, "该订单当前不能确认收货");
			o.put("status", 99);
			o.put("utime99", now());
			JSONObject s = find("ships", "sid", o.get("sid"));
			s.put("dcount", s.getIntValue("dcount") + 1);
			return ok(null);
		});
		// The cargo owner rates the ship owner once, after receipt; the comment shows on the ship.
		route("POST", "/api/v1/business/order/g/comment", r -> {
			JSONObject u = r.user(), q = r.json(), o = order(u, q.getIntValue("id"));
			if (o.getIntValue("status") != 99) throw new Fail(400, "订单完成后才能评价");
			if (!o.getString("g2scmt").isEmpty()) throw new Fail(400, "该订单已评价");
			if (q.getString("content") == null || q.getString("content").isEmpty()) throw new Fail(400, "请输入评论内容");
			if (q.getIntValue("rating") < 1 || q.getIntValue("rating") > 10) throw new Fail(400, "请打分");
			o.put("g2scmt", q.getString("content"));
			o.put("g2srating", q.getIntValue("rating"));
			JSONObject c = new JSONObject();
			c.put("id", nextId("comments"));
			c.put("suid", o.get("suid"));
			c.put("uid", u.get("uid"));
			c.put("oid", o.get("id"));
			c.put("name", u.getString("name").isEmpty() ? u.getString("mobile").substring(0, 3) + "****" + u.getString("mobile").substring(7) : u.get("name"));
			c.put("avatarpath", u.get("avatar"));
			c.put("comment", q.getString("content"));
			c.put("rating", q.getIntValue("rating"));
			c.put("ctime", now());
			table("comments").add(c);
			return ok(null);
		});
		route("POST", "/api/v1/business/g/ships/marked", r -> {
			JSONObject p = preorder(r.user(), r.json().getIntValue("mid"));
			List<JSONObject> l = where("marks", m -> m.getIntValue("mid") == p.getIntValue("id"));
			l.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
			JSONArray out = new JSONArray();
			for (JSONObject m : l) {
				JSONObject s = ShipApi.ship(find("ships", "sid", m.get("sid")));
				s.putAll(pick(m, "ctime", "swish", "scancel", "gcancel", "deal"));
				s.put("pid", m.get("id"));
				s.put("status", p.get("status"));
				out.add(s);
			}
			return ok(out);
		});
		// Choosing a ship: the preorder becomes an order (status 2) with that ship.
		route("POST", "/api/v1/business/g/order/subscription", r -> {
			JSONObject u = r.user(), q = r.json(), p = preorder(u, q.getIntValue("mid"));
			JSONObject m = find("marks", "id", q.getIntValue("pid"));
			if (m == null || m.getIntValue("mid") != p.getIntValue("id")) throw new Fail(404, "该船未抢此货单");
			if (p.getIntValue("status") != 0 || m.getIntValue("deal") != 0 || m.getIntValue("gcancel") == 1) throw new Fail(400, "该货单已不能应单");
			if (m.getIntValue("scancel") == 1) throw new Fail(400, "船主不想运");
			if (p.getIntValue("mtype") == 2 && m.getIntValue("swish") == 0) throw new Fail(400, "船主考虑中");
			for (JSONObject o : where("marks", x -> x.getIntValue("mid") == p.getIntValue("id"))) o.put("deal", o == m ? 2 : 1);
			p.put("status", 3);
			JSONObject s = find("ships", "sid", m.get("sid")), o = new JSONObject();
			int id = nextId("orders");
			o.put("id", id);
			o.put("mid", p.get("id"));
			o.put("uid", u.get("uid"));
			o.put("sid", s.get("sid"));
			o.put("suid", s.get("suid"));
			o.put("ono", "O" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			o.put("status", 2);
			o.put("ctime", now());
			o.put("utime2", now());
			o.put("s2gcmt", "");
			o.put("s2grating", 0);
			o.put("g2scmt", "");
			o.put("g2srating", 0);
			table("orders").add(o);
			return ok(pick(o, "id", "ono"));
		});
	}

	/** The ship owner's side: a bid on an open preorder, or the named ship agreeing. */
	static int bid(int mid, int sid) {
		JSONObject p = find("preorders", "id", mid), s = find("ships", "sid", sid);
		if (p == null || s == null) throw new IllegalArgumentException("no preorder " + mid + " or ship " + sid);
		if (p.getIntValue("status") != 0) throw new IllegalStateException("preorder " + mid + " is not open");
		List<JSONObject> l = where("marks", m -> m.getIntValue("mid") == mid && m.getIntValue("sid") == sid);
		boolean named = p.getIntValue("mtype") == 2;
		if (named ? l.isEmpty() || l.get(0).getIntValue("swish") == 1 : !l.isEmpty())
			throw new IllegalStateException("ship " + sid + " cannot bid on preorder " + mid);
		if (named) l.get(0).put("swish", 1);
		else mark(mid, sid, 1);
		return addMessage(p.getIntValue("uid"), named ? 5 : 3, p, s, 0, named ? "船主已同意承运" : "有船抢单",
				"船舶" + s.getString("no") + (named ? "同意承运您的货单" : "抢了您的货单") + p.getString("name"));
	}

	/** The ship owner's side: an order moves 2→3→4→5. */
	static int advance(int orderId) {
		JSONObject o = find("orders", "id", orderId);
		if (o == null) throw new IllegalArgumentException("no order " + orderId);
		int st = o.getIntValue("status");
		if (st < 2 || st > 4) throw new IllegalStateException("order " + orderId + " is in state " + st);
		o.put("status", st + 1);
		o.put("utime" + (st + 1), now());
		JSONObject p = find("preorders", "id", o.get("mid"));
		return addMessage(o.getIntValue("uid"), 6, p, find("ships", "sid", o.get("sid")), orderId, "订单状态更新",
				"订单" + o.getString("ono") + "：" + STATES[st + 1]);
	}

	private static void mark(int mid, int sid, int swish) {
		JSONObject m = new JSONObject();
		m.put("id", nextId("marks"));
		m.put("mid", mid);
		m.put("sid", sid);
		m.put("ctime", now());
		m.put("swish", swish);
		m.put("scancel", 0);
		m.put("gcancel", 0);
		m.put("deal", 0);
		table("marks").add(m);
	}

	private static JSONObject preorder(JSONObject u, int mid) {
		JSONObject p = find("preorders", "id", mid);
		if (p == null || p.getIntValue("uid") != u.getIntValue("uid")) throw new Fail(404, "货单不存在");
		return p;
	}

	private static JSONObject order(JSONObject u, int id) {
		JSONObject o = find("orders", "id", id);
		if (o == null || o.getIntValue("uid") != u.getIntValue("uid")) throw new Fail(404, "订单不存在");
		return o;
	}

	/** A list row: the preorder's goods and route, and for an order its id, state and ship's mobile. */
	private static JSONObject row(JSONObject p, JSONObject o) {
		JSONObject row = pick(p, "id", "mtype", "status", "name", "arbitory", "weight", "src", "dest", "comments", "mobile");
		row.put("mid", p.get("id"));
		if (o != null) {
			row.put("id", o.get("id"));
			row.put("status", o.get("status"));
			row.put("mobile", find("users", "uid", o.get("suid")).get("mobile"));
		}
		return row;
	}

	/** The details screen's keys; order keys (number, ship, owner, state times, comments) when there is one. */
	private static JSONObject info(JSONObject p, JSONObject o) {
		JSONObject i = pick(p, "mno", "src", "dest", "category", "btime", "etime", "name", "arbitory", "weight", "ctime", "status", "mtype", "mobile");
		i.put("comments", p.getString("comments") == null ? "" : p.get("comments"));
		for (String k : new String[] {"ono", "sno", "username", "s2gcmt", "g2scmt", "utime2", "utime3", "utime4", "utime5", "utime99"})
			i.put(k, "");
		i.put("s2grating", 0);
		i.put("g2srating", 0);
		if (o != null) {
			i.putAll(pick(o, "ono", "status", "ctime", "s2gcmt", "s2grating", "g2scmt", "g2srating", "utime2", "utime3", "utime4", "utime5", "utime99"));
			JSONObject owner = find("users", "uid", o.get("suid"));
			i.put("sno", find("ships", "sid", o.get("sid")).get("no"));
			i.put("username", owner.get("name"));
			i.put("mobile", owner.get("mobile"));
		}
		return i;
	}
}
