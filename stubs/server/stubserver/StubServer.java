// Stand-in for the app's backend (Constants.http) and the weather host: a small JDK HTTP server that
// routes on the query's c and a, keeps its data in memory seeded from seed.json, and answers
// {"result":"1","info":...} or {"result":"0","content":...}. It also serves images, uploads and pages.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class StubServer {
	/** A handler answers the info of a success, or throws Fail. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	public static class Fail extends RuntimeException {
		public Fail(String content) {
			super(content);
		}
	}

	/** Token prefixes the app signs with beside lower-case controller + action. */
	static final String[] ODD_PREFIXES = {"squareindex", "squaredeltopic", "groupcollect", "diarydoadd",
			"Pregnentsave", "Squareuser_square", "Mygroup_feedback"};

	final Map<String, Route> routes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	public final String host;
	public final JSONObject db;
	private final HttpServer http;

	public StubServer(int port) throws Exception {
		host = "http://127.0.0.1:" + port;
		InputStream in = StubServer.class.getResourceAsStream("/seed.json");
		db = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("{host}", host));
		AccountApi.register(this);
		MeApi.register(this);
		HomeApi.register(this);
		SquareApi.register(this);
		DiaryApi.register(this);
		ShopApi.register(this);
		OrderApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(Integer.parseInt(System.getProperty("stubs.port", "8080")));
		System.out.println("stub server at " + s.host + " (app: -Daiyuyue.http=" + s.host + " -Daiyuyue.weather=" + s.host + "/)");
	}

	void route(String ca, Route r) {
		routes.put(ca, r);
	}

	// ---------- data ----------

	public JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) {
			db.put(name, t = new JSONArray());
		}
		return t;
	}

	public JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	public List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(table)) {
			if (value == null || String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** Adds a row with the next free numeric id under key. */
	public JSONObject insert(String table, String key, JSONObject row) {
		int max = 0;
		for (Object o : table(table)) {
			max = Math.max(max, ((JSONObject) o).getIntValue(key));
		}
		row.put(key, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	public static <T> List<T> page(List<T> all, Req r, int defaultSize) {
		int page = Math.max(1, r.intParam("page", 1)), size = r.intParam("perpage", defaultSize);
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	// ---------- requests ----------

	public class Req {
		public final String c, a;
		public final Map<String, String> params;
		public final Map<String, byte[]> files = new HashMap<>();

		Req(String c, String a, Map<String, String> params) {
			this.c = c;
			this.a = a;
			this.params = params;
		}

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int intParam(String key, int def) {
			try {
				return Integer.parseInt(p(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String need(String key, String message) {
			if (p(key).trim().isEmpty()) {
				throw new Fail(message);
			}
			return p(key);
		}

		/** The signed-in user: uid plus token = md5(prefix + hash). */
		public JSONObject user() {
			JSONObject u = find("users", "uid", p("uid"));
			String hash = u == null ? null : u.getString("hash");
			if (hash != null) {
				List<String> prefixes = new ArrayList<>(java.util.Arrays.asList(ODD_PREFIXES));
				prefixes.add(c.toLowerCase() + a);
				prefixes.add(c + a);
				prefixes.add("intergra" + a);
				for (String prefix : prefixes) {
					if (md5(prefix + hash).equalsIgnoreCase(p("token"))) {
						return u;
					}
				}
			}
			throw new Fail("请先登录");
		}

		/** Stores an uploaded file and answers the URL that serves it. */
		public String saveFile(String key) {
			byte[] data = files.get(key);
			if (data == null) {
				return null;
			}
			String path = "/upload/" + (uploads.size() + 1) + ".jpg";
			uploads.put(path, data);
			return host + path;
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			if (uploads.containsKey(path) || path.startsWith("/img/")) {
				send(ex, "image/png", uploads.containsKey(path) ? uploads.get(path) : Images.png(path));
				return;
			}
			if (path.startsWith("/download/")) {
				send(ex, "application/vnd.android.package-archive", ("apk " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/page/") || ("Public".equals(query.get("c")) && "help".equals(query.get("a")))) {
				send(ex, "text/html; charset=utf-8", Pages.html(this, path, query).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("weather.today".equals(query.get("app"))) {
				send(ex, "application/json; charset=utf-8", JSON.toJSONString(Weather.today(this, query.get("weaid"))).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(query.get("c"), query.get("a"), query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			} else {
				r.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			}
			JSONObject out = new JSONObject();
			Route route = routes.get(r.c + "/" + r.a);
			try {
				if (route == null) {
					throw new Fail("接口不存在");
				}
				Object info;
				synchronized (this) {
					info = route.handle(r);
				}
				out.put("result", "1");
				out.put("info", info);
			} catch (Fail f) {
				out.put("result", "0");
				out.put("content", f.getMessage());
			}
			send(ex, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8), 500);
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws Exception {
		send(ex, type, data, 200);
	}

	private static void send(HttpExchange ex, String type, byte[] data, int code) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String form) throws Exception {
		Map<String, String> map = new HashMap<>();
		if (form != null) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			String value = part.substring(split + 4, part.length() - 2);
			if (head.contains("filename=")) {
				r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
