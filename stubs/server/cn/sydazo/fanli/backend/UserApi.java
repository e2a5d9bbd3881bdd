// Backend stand-in for runs and tests: accounts (register, log in, SMS codes, password reset),
// the profile and its picture uploads, and the user's messages.
package cn.sydazo.fanli.backend;

import static cn.sydazo.fanli.backend.Backend.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;

class UserApi {

	static void init() {
		route("GET", "/api/v1/common/authcode/(\\w+)", r -> {
			if (!r.arg(1).matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
			codes.put(r.arg(1), code());
			return msg("验证码已发送，请注意查收");
		});
		// 200 with the account type when the number is registered, 404 when it is free.
		route("GET", "/api/v1/user/exist/(\\w+)", r -> {
			JSONObject u = find("users", "mobile", r.arg(1));
			if (u == null) throw new Fail(404, "该手机号尚未注册");
			return pick(u, "usertype");
		});
		// A wrong number or password answers 200 with eid + msg, as LoginCallback reads it.
		route("POST", "/api/v1/user/login", r -> {
			JSONObject q = r.json(), u = find("users", "mobile", q.getString("mobile"));
			if (u == null || !u.getString("password").equals(q.getString("password"))) return eid(1, "手机号或密码错误");
			if (q.getString("usertype") != null && !q.getString("usertype").equals(u.getString("usertype")))
				return eid(2, "该账号不是货主账号");
			return session(u);
		});
		route("POST", "/api/v1/user/registry", r -> {
			JSONObject q = r.json();
			String mobile = String.valueOf(q.getString("mobile"));
			if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
			if (find("users", "mobile", mobile) != null) throw new Fail(400, "该手机号已注册");
			checkCode(mobile, q.getString("authcode"));
			if (q.getString("password") == null || q.getString("password").isEmpty()) throw new Fail(400, "请输入密码");
			JSONObject u = new JSONObject();
			int uid = 0;
			for (Object o : table("users")) uid = Math.max(uid, ((JSONObject) o).getIntValue("uid"));
			u.put("uid", uid + 1);
			u.put("mobile", mobile);
			u.put("password", q.getString("password"));
			u.put("usertype", q.getString("usertype") == null ? "h" : q.getString("usertype"));
			u.put("qq", q.getString("qq") == null ? "" : q.getString("qq"));
			for (String k : new String[] {"name", "company", "avatar", "idCard", "companycert", "cverified", "iverified"})
				u.put(k, "");
			table("users").add(u);
			return session(u);
		});
		route("POST", "/api/v1/user/passwd", r -> {
			JSONObject q = r.json(), u = find("users", "mobile", q.getString("mobile"));
			if (u == null) throw new Fail(404, "该手机号尚未注册");
			checkCode(q.getString("mobile"), q.getString("authcode"));
			if (q.getString("password") == null || q.getString("password").isEmpty()) throw new Fail(400, "请输入密码");
			u.put("password", q.getString("password"));
			return ok(null);
		});
		// Unread count for the badges (a path the app's code does not name; this is it).
		route("GET", "/api/v1/user/message/count", r -> {
			JSONObject u = r.user();
			return ok(where("messages", m -> m.getIntValue("uid") == u.getIntValue("uid") && m.getIntValue("readed") == 0).size());
		});
		// The user's messages, newest first; mtype 0 means every type.
		route("POST", "/api/v1/user/message", r -> {
			JSONObject u = r.user();
			int mtype = r.json().getIntValue("mtype");
			List<JSONObject> l = where("messages", m -> m.getIntValue("uid") == u.getIntValue("uid")
					&& (mtype == 0 || m.getIntValue("mtype") == mtype));
			l.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
			return ok(page(l, r.json()));
		});
		route("PUT", "/api/v1/user/message/read/(-?\\d+)", r -> {
			JSONObject u = r.user(), m = find("messages", "id", r.arg(1));
			if (m == null || m.getIntValue("uid") != u.getIntValue("uid")) throw new Fail(404, "消息不存在");
			m.put("readed", 1);
			return ok(null);
		});
		// Profile edits: the one field sent is stored.
		route("PUT", "/api/v1/user", r -> {
			JSONObject u = r.user();
			for (String k : new String[] {"name", "qq", "company"})
				if (r.json().containsKey(k)) u.put(k, r.json().getString(k));
			return ok(null);
		});
		route("GET", "/api/v1/user/(\\d+)", r -> {
			r.user();
			JSONObject u = find("users", "mobile", r.arg(1));
			if (u == null) throw new Fail(404, "用户不存在");
			JSONObject p = pick(u, "name", "qq", "mobile", "idCard", "avatar", "company", "companycert", "cverified", "iverified");
			p.put("username", u.get("mobile"));
			return ok(p);
		});
		route("POST", "/api/v1/user/(avatar|idcard|companycert)/(\\w+)", r -> {
			JSONObject u = r.user(), o = new JSONObject();
			o.put("url_thumb", keep(r.filePart()));
			u.put("idcard".equals(r.arg(1)) ? "idCard" : r.arg(1), o.get("url_thumb"));
			return o;
		});
	}

	private static void checkCode(String mobile, String code) {
		if (code == null || !code.equals(codes.get(mobile))) throw new Fail(400, "验证码错误");
		codes.remove(mobile);
	}

	private static JSONObject session(JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		db.getJSONObject("tokens").put(token, u.get("uid"));
		JSONObject o = msg("SUCCESS");
		o.put("token", token);
		o.put("uid", u.get("uid"));
		return o;
	}

	private static JSONObject eid(int eid, String msg) {
		JSONObject o = msg(msg);
		o.put("eid", eid);
		return o;
	}

	private static JSONObject msg(String msg) {
		JSONObject o = new JSONObject();
		o.put("msg", msg);
		return o;
	}
}
