// Backend stand-in for runs and tests: the app's HTTP backend on the JDK's com.sun.net.httpserver.
// One listener on port 9000 serves api.appserver.example and res.uploads.example (and the images,
// pages and APK its data points at); a second on port 8080 serves the cell lookup of
// tracking.example. State lives in memory, loaded from seed.json beside this file.
package cn.sydazo.fanli.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {

	/** The seeded cargo owner (usertype "h"); the token is valid from the start. */
	public static final String SEED_PHONE = "13800138000";
	public static final String SEED_PASSWORD = "123456";
	public static final String SEED_TOKEN = "seed-token-1";
	public static final int SEED_UID = 1;

	public static final String BASE = "http://api.appserver.example:9000";
	public static final String UPLOADS = "http://res.uploads.example:9000";

	static JSONObject db;
	static final Map<String, String> codes = new HashMap<String, String>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final List<Object[]> routes = new ArrayList<Object[]>();
	static HttpServer api, cell;

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An error reply: the status and the body text (JSON when it starts with "{"). */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String body) {
			super(body);
			this.status = status;
		}
	}

	/** A non-JSON reply. */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("Backend stand-in on " + api.getAddress() + " and " + cell.getAddress());
	}

	private static final String LISTENERS = "backend.listeners";

	/** Starts both listeners once, loading the seed if needed. */
	public static synchronized void start() {
		// Each Robolectric sandbox loads this class anew, with its own state, and a test class may
		// come back to an earlier sandbox: the listeners serving now are kept in the JVM-wide
		// properties, and a sandbox whose own are not those takes the ports over.
		Object[] running = (Object[]) System.getProperties().get(LISTENERS);
		if (api != null && running != null && running[0] == api) return;
		if (api == null) {
			if (db == null) reset();
			CommonApi.init();
			UserApi.init();
			OrderApi.init();
			ShipApi.init();
			UtilApi.init();
		}
		if (running != null) {
			for (Object server : running) {
				((HttpServer) server).stop(0);
			}
		}
		api = listen("api.appserver.example", 9000);
		cell = listen("tracking.example", 8080);
		System.getProperties().put(LISTENERS, new Object[] { api, cell });
	}

	/** Reloads the state from the seed; SMS codes and uploaded files are dropped. */
	public static synchronized void reset() {
		db = JSON.parseObject(seedText());
		stamp(db);
		codes.clear();
		files.clear();
	}

	/** The live state (tables as JSON arrays), for assertions in runs and tests. */
	public static synchronized JSONObject db() {
		return db;
	}

	/** The last SMS code generated for the phone, as the SMS gateway would deliver it. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The version code the server offers for the app (App-Version below it gets an update). */
	public static synchronized void setVersion(int code) {
		db.getJSONObject("apps").getJSONObject("fanli").put("version", code);
	}

	/** A ship bids on (or, when asked by name, agrees to) a preorder; returns the message id. */
	public static synchronized int bid(int mid, int sid) {
		return OrderApi.bid(mid, sid);
	}

	/** The ship owner moves an order one state on (2→3→4→5); returns the message id. */
	public static synchronized int advance(int orderId) {
		return OrderApi.advance(orderId);
	}

	/** The push body for a message: {"title":..,"text":"{\"uid\":..,\"msgtype\":..,..}"}. */
	public static synchronized String pushPayload(int msgId) {
		JSONObject m = find("messages", "id", msgId);
		JSONObject t = new JSONObject();
		t.put("uid", m.get("uid"));
		t.put("msgtype", m.get("mtype"));
		t.put("msgId", msgId);
		if (m.getIntValue("mtype") == 6) {
			t.put("oid", m.get("oid"));
			t.put("sid", m.get("sid"));
		} else {
			t.put("id", m.get("mid"));
			t.put("mid", m.get("mid"));
			t.put("status", find("preorders", "id", m.get("mid")).get("status"));
		}
		JSONObject p = new JSONObject();
		p.put("title", m.get("title"));
		p.put("text", t.toJSONString());
		return p.toJSONString();
	}

	// ---------------------------------------------------------------- server

	static void route(String method, String regex, Handler h) {
		routes.add(new Object[] {method, Pattern.compile(regex), h});
	}

	private static HttpServer listen(String host, int port) {
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
			s.createContext("/", Backend::serve);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-" + port);
				t.setDaemon(true);
				return t;
			}));
			s.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Req r = new Req(ex, ex.getRequestBody().readAllBytes());
			Object res;
			synchronized (Backend.class) {
				res = dispatch(r);
			}
			if (res instanceof Raw) {
				type = ((Raw) res).type;
				out = ((Raw) res).body;
			} else {
				out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			status = f.status;
			type = (f.getMessage().startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8";
			out = f.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(out);
			}
			out = bo.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Object dispatch(Req r) throws Exception {
		for (Object[] rt : routes) {
			Matcher m = ((Pattern) rt[1]).matcher(r.path);
			if (("*".equals(rt[0]) || rt[0].equals(r.method)) && m.matches()) {
				r.m = m;
				return ((Handler) rt[2]).handle(r);
			}
		}
		throw new Fail(404, "没有这个接口");
	}

	/** One request: method, path, headers, body, and the groups of the matched route. */
	static class Req {
		final String method, path, query;
		final Headers headers;
		final byte[] body;
		Matcher m;
		private JSONObject json;

		Req(HttpExchange ex, byte[] body) {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			headers = ex.getRequestHeaders();
			this.body = body;
		}

		String arg(int i) {
			return m.group(i);
		}

		int intArg(int i) {
			return Integer.parseInt(m.group(i));
		}

		String header(String name) {
			return headers.getFirst(name);
		}

		JSONObject json() {
			if (json == null) {
				String s = new String(body, StandardCharsets.UTF_8).trim();
				json = s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
			}
			return json;
		}

		/** The user of the token header; 401 when the token is unknown. */
		JSONObject user() {
			Object uid = db.getJSONObject("tokens").get(String.valueOf(header("token")));
			if (uid == null) throw new Fail(401, "登录已失效，请重新登录");
			return find("users", "uid", uid);
		}

		/** Query and form-encoded body parameters. */
		Map<String, String> form() {
			Map<String, String> p = new HashMap<String, String>();
			String ct = String.valueOf(header("Content-Type"));
			for (String part : new String[] {query, ct.contains("urlencoded") ? new String(body, StandardCharsets.US_ASCII) : null}) {
				if (part == null || part.isEmpty()) continue;
				for (String kv : part.split("&")) {
					int i = kv.indexOf('=');
					p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
				}
			}
			return p;
		}

		/** The bytes of the first part of a multipart body (the app's upload threads send one). */
		byte[] filePart() {
			String latin = new String(body, StandardCharsets.ISO_8859_1);
			String bound = "--" + String.valueOf(header("Content-Type")).replaceAll(".*boundary=", "");
			int head = latin.indexOf(bound), start = latin.indexOf("\r\n\r\n", head);
			int end = latin.indexOf("\r\n" + bound, start);
			if (head < 0 || start < 0 || end < 0) throw new Fail(400, "没有收到图片");
			byte[] data = new byte[end - start - 4];
			System.arraycopy(body, start + 4, data, 0, data.length);
			return data;
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- state helpers

	static JSONArray table(String name) {
		return db.getJSONArray(name);
	}

	static List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : table(table))
			if (p.test((JSONObject) o)) list.add((JSONObject) o);
		return list;
	}

	/** The row whose key equals the value (compared as text), or null. */
	static JSONObject find(String table, String key, Object value) {
		List<JSONObject> l = where(table, o -> String.valueOf(value).equals(o.getString(key)));
		return l.isEmpty() ? null : l.get(0);
	}

	static int nextId(String table) {
		int max = 0;
		for (Object o : table(table))
			max = Math.max(max, ((JSONObject) o).getIntValue("id"));
		return max + 1;
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("msg", "SUCCESS");
		if (data != null) o.put("data", data);
		return o;
	}

	/** A copy of the given keys that the row has. */
	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys)
			if (src.containsKey(k)) o.put(k, src.get(k));
		return o;
	}

	/** One page of the list, by the request's 1-based "page" and "size". */
	static JSONArray page(List<?> list, JSONObject q) {
		int size = q.getIntValue("size") > 0 ? q.getIntValue("size") : 10;
		int from = (Math.max(q.getIntValue("page"), 1) - 1) * size;
		return new JSONArray(new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String locName(int id) {
		JSONObject l = find("location", "id", id);
		return l == null ? "" : l.getString("name");
	}

	/** Stores an uploaded picture and gives the URL it is served at. */
	static String keep(byte[] data) {
		String name = "f" + (files.size() + 1) + ".jpg";
		files.put(name, data);
		return UPLOADS + "/res/file/" + name;
	}

	static int addMessage(int uid, int mtype, JSONObject pre, JSONObject ship, int oid, String title, String content) {
		JSONObject m = new JSONObject();
		m.put("id", nextId("messages"));
		m.put("uid", uid);
		m.put("mtype", mtype);
		m.put("title", title);
		m.put("content", content);
		m.put("atime", now());
		m.put("readed", 0);
		m.put("oid", oid);
		m.put("sid", ship.get("sid"));
		m.put("mid", pre.get("id"));
		m.put("sno", ship.get("no"));
		m.put("source", locName(pre.getIntValue("src")));
		m.put("dest", locName(pre.getIntValue("dest")));
		m.put("mname", pre.get("name"));
		table("messages").add(m);
		return m.getIntValue("id");
	}

	private static String seedText() {
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Seed times are written as offsets from now ("@-2d", "@+5h", "@-30m"). */
	private static void stamp(Object node) {
		if (node instanceof JSONArray) {
			for (Object o : (JSONArray) node) stamp(o);
		} else if (node instanceof JSONObject) {
			for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
				Matcher m = Pattern.compile("@([+-]\\d+)([dhm])").matcher(String.valueOf(e.getValue()));
				if (m.matches()) {
					Calendar c = Calendar.getInstance();
					c.add("d".equals(m.group(2)) ? Calendar.DATE : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.MINUTE,
							Integer.parseInt(m.group(1)));
					e.setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
				} else {
					stamp(e.getValue());
				}
			}
		}
	}

	// ---------------------------------------------------------------- served files

	/** A solid-colour PNG (placeholder pictures: ads, ship photos, avatars). */
	static byte[] png(int rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		out.write(int4(crc.getValue()));
	}

	private static byte[] int4(long v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	/** The update package the version answer points at: a zip naming the app and version. */
	static byte[] apk(String appId, int version) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((appId + " " + version).getBytes(StandardCharsets.UTF_8));
		}
		return bo.toByteArray();
	}

	static String code() {
		return String.format("%06d", new Random().nextInt(1000000));
	}
}
