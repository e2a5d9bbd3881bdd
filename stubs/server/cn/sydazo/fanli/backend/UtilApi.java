// Backend stand-in for runs and tests: the form pages com.android.util talks to (AppUpdater,
// HttpClientUtil, HttpRequestTask; gzip when asked, see Backend.serve) and the cell lookup of
// GetLocalLonLat at tracking.example:8080.
package cn.sydazo.fanli.backend;

import static cn.sydazo.fanli.backend.Backend.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class UtilApi {

	static void init() {
		// AppUpdater: version_code of the app (form field appId, default fanli) and its package URL.
		route("*", "/form/version", r -> {
			String id = r.form().getOrDefault("appId", "fanli");
			JSONObject o = new JSONObject();
			o.put("version_code", CommonApi.app(id).getIntValue("version"));
			o.put("url", BASE + "/res/" + id + ".apk");
			return o;
		});
		// A form page: answers status 1 with the fields it was sent (query or form body).
		route("*", "/form/echo", r -> {
			JSONObject o = new JSONObject();
			o.putAll(r.form());
			o.put("status", "1");
			return o;
		});
		// Cell lookup: "1,<lon>,<lat>" for a known lac + cellid, else "0".
		route("POST", "/V6MobileInterface/GetLonLatByApn", r -> {
			Map<String, String> f = r.form();
			String text = "0";
			for (JSONObject c : where("cells", c -> c.getString("lac").equals(f.get("lac")) && c.getString("cellid").equals(f.get("cellid"))))
				text = "1," + c.get("lon") + "," + c.get("lat");
			return new Raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		});
	}
}
