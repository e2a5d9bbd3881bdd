// Backend stand-in for runs and tests: start-up data, version, help, ads, device registry,
// feedback, notices, the manifest picture upload, and the images, pages and files it serves.
package cn.sydazo.fanli.backend;

import static cn.sydazo.fanli.backend.Backend.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

class CommonApi {

	static void init() {
		// Start-up tables: {"msg":"SUCCESS","data":[...]}.
		route("GET", "/api/v1/common/(location|tonrange|goodsc|insurance|shipc)", r -> ok(table(r.arg(1))));
		route("GET", "/api/v1/common/advertise/(\\w+)", r -> ok(where("ads", a -> r.arg(1).equals(a.getString("appId")))));
		route("GET", "/api/v1/common/help/(\\w+)", r -> ok(app(r.arg(1)).getString("help")));
		// "data" (the APK URL) only when the server's version is newer than the App-Version header.
		route("GET", "/api/v1/common/version", r -> {
			String id = r.header("App-Id") == null ? "fanli" : r.header("App-Id");
			int mine = app(id).getIntValue("version");
			String theirs = r.header("App-Version");
			return ok(theirs == null || !theirs.matches("\\d+") || mine > Integer.parseInt(theirs)
					? BASE + "/res/" + id + ".apk" : null);
		});
		route("POST", "/api/v1/common/device/registry", r -> {
			JSONObject u = r.user();
			if (r.json().containsKey("dtoken")) {
				u.put("dtoken", r.json().getString("dtoken"));
				u.put("dtype", r.json().getIntValue("dtype"));
			}
			return ok(null);
		});
		route("POST", "/api/v1/common/feedback", r -> {
			JSONObject u = r.user();
			String content = r.json().getString("content");
			if (content == null || content.trim().isEmpty()) throw new Fail(400, "请输入反馈内容");
			JSONObject f = new JSONObject();
			f.put("id", nextId("feedback"));
			f.put("uid", u.get("uid"));
			f.put("content", content);
			f.put("ctime", now());
			table("feedback").add(f);
			return ok(null);
		});
		// Notices of the app whose time lies in [btime, etime], newest first, paged.
		route("POST", "/api/v1/common/notice", r -> {
			JSONObject q = r.json();
			String b = q.getString("btime") == null ? "" : q.getString("btime");
			String e = q.getString("etime") == null ? "9999" : q.getString("etime");
			List<JSONObject> l = where("notices", n -> (q.getString("appId") == null || q.getString("appId").equals(n.getString("appId")))
					&& n.getString("atime").compareTo(b) >= 0 && n.getString("atime").compareTo(e) <= 0);
			l.sort((x, y) -> y.getString("atime").compareTo(x.getString("atime")));
			return ok(page(l, q));
		});
		route("POST", "/api/v1/res/picture/manifest", r -> {
			r.user();
			JSONObject o = new JSONObject();
			o.put("filename", keep(r.filePart()));
			return o;
		});
		// Served files: placeholder pictures by colour, pages, uploads, update packages.
		route("GET", "/res/img/([0-9a-fA-F]{6})\\.png", r -> new Raw("image/png", png(Integer.parseInt(r.arg(1), 16), 320, 160)));
		route("GET", "/res/page/(\\w+)", r -> {
			String html = db.getJSONObject("pages").getString(r.arg(1));
			if (html == null) throw new Fail(404, "页面不存在");
			return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
		route("GET", "/res/file/(\\w+\\.jpg)", r -> {
			if (!files.containsKey(r.arg(1))) throw new Fail(404, "文件不存在");
			return new Raw("image/jpeg", files.get(r.arg(1)));
		});
		route("GET", "/res/(\\w+)\\.apk", r -> new Raw("application/vnd.android.package-archive",
				apk(r.arg(1), app(r.arg(1)).getIntValue("version"))));
	}

	static JSONObject app(String appId) {
		JSONObject a = db.getJSONObject("apps").getJSONObject(appId);
		if (a == null) throw new Fail(404, "应用不存在");
		return a;
	}
}
