/*
 * Stand-in for the party-building API server (the app's many /mapi/<action>.action hosts are all this one server).
 * Routed on the action name alone, state in memory seeded from seed.json, images served under /img/.
 * Areas add their actions in their own files (XxxActions.register(ApiServer)), listed in registerAreas().
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {

	/** Handles one action; the reply is sent as the JSON body. */
	public interface Action {
		JsonObject handle(Request r) throws Exception;
	}

	/** Rows per page of every paged list. */
	public static final int PAGE_SIZE = 5;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** sessionid -> member uuid */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** image name -> bytes kept from uploads */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** All data, seeded from seed.json; lists are named arrays (members, news, meetings, ...). */
	public final JsonObject db;
	/** The chat server's stand-in, started and stopped with this one (on a free port when this one is). */
	public final ChatRelay chat;

	private ApiServer(int port) throws IOException {
		db = loadSeed();
		for (JsonObject n : list("news")) {
			stampPageTime(n, "issueDate");
		}
		for (JsonObject m : list("members")) {
			for (JsonObject p : rows(m.getAsJsonArray("pointList"))) {
				stampPageTime(p, "logTime");
			}
		}
		for (JsonObject r : list("reports")) {
			stampPageTime(r, "createDate");
		}
		registerAreas();
		chat = new ChatRelay(this, port == 0 ? 0 : Integer.parseInt(System.getProperty("djy.chat.port", AccountActions.CHAT_PORT)));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** One line per area file. */
	private void registerAreas() {
		AccountActions.register(this);
		ImgWallActions.register(this);
		DiscoveryActions.register(this);
		ChatActions.register(this);
		NewsActions.register(this);
		StudyActions.register(this);
		EventActions.register(this);
		MeetingActions.register(this);
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("API server stand-in on " + s.url());
	}

	public void register(String action, Action a) {
		actions.put(action, a);
	}

	// ---- replies ----

	public static JsonObject reply(int result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		return o;
	}

	public static JsonObject ok(String msg, JsonElement info) {
		JsonObject o = reply(0, msg);
		if (info != null) {
			o.add("info", info);
		}
		return o;
	}

	public static JsonObject ok(JsonElement info) {
		return ok("成功", info);
	}

	public static JsonObject fail(String msg) {
		return reply(1, msg);
	}

	/** Reply for an action that needs a user when the sessionid is missing or unknown. */
	public static JsonObject needLogin() {
		return reply(2, "登录已失效，请重新登录");
	}

	// ---- sessions ----

	public String newSession(JsonObject member) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, member.get("uuid").getAsString());
		return sid;
	}

	/** The member of the request's sessionid, or null. */
	public JsonObject member(Request r) {
		return member(r.param("sessionid"));
	}

	/** The member of a sessionid, or null. */
	public JsonObject member(String sid) {
		String uuid = sid == null ? null : sessions.get(sid);
		return uuid == null ? null : find("members", "uuid", uuid);
	}

	// ---- data ----

	/** The named list of db as objects (live: changing an object changes the state). */
	public List<JsonObject> list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return rows(db.getAsJsonArray(name));
	}

	public static List<JsonObject> rows(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	public JsonObject find(String list, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject o : list(list)) {
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A copy of o with only the given keys (missing ones left out). */
	public static JsonObject pick(JsonObject o, String... keys) {
		JsonObject c = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				c.add(k, o.get(k).deepCopy());
			}
		}
		return c;
	}

	/** Absolute URL on this server for a stored "/path"; other values unchanged. */
	public String abs(String path) {
		return path != null && path.startsWith("/") ? url() + path : path;
	}

	/** Sets pageTime (ms) from a "yyyy-MM-dd[ HH:mm]" date field when the item has none. */
	public static void stampPageTime(JsonObject o, String dateField) {
		if (o.has("pageTime")) {
			return;
		}
		String d = str(o, dateField);
		long t = System.currentTimeMillis();
		if (d != null) {
			for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				try {
					t = fmt.parse(d).getTime();
					break;
				} catch (ParseException ignored) {
				}
			}
		}
		o.addProperty("pageTime", t);
	}

	/**
	 * One page of items by pageTime, newest first: an empty pageTime gives the newest page, otherwise the items
	 * older than it (pageTag 2 with now, or 1 with the last pageTime). The reply carries info[] and the top-level
	 * currentPage, totalPages and pageTime (of the last item) the lists read.
	 */
	public static JsonObject page(List<JsonObject> items, Request r) {
		List<JsonObject> all = new ArrayList<JsonObject>(items);
		Collections.sort(all, (a, b) -> Long.compare(b.get("pageTime").getAsLong(), a.get("pageTime").getAsLong()));
		String pt = r.param("pageTime");
		long before;
		try {
			before = pt == null || pt.trim().isEmpty() ? Long.MAX_VALUE : Long.parseLong(pt.trim());
		} catch (NumberFormatException e) {
			return fail("参数错误: pageTime");
		}
		int skipped = 0;
		JsonArray info = new JsonArray();
		long last = before == Long.MAX_VALUE ? 0 : before;
		for (JsonObject o : all) {
			long t = o.get("pageTime").getAsLong();
			if (t >= before) {
				skipped++;
			} else if (info.size() < PAGE_SIZE) {
				info.add(o.deepCopy());
				last = t;
			}
		}
		int totalPages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int currentPage = info.size() == 0 ? totalPages : Math.min(totalPages, (skipped + info.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		JsonObject o = ok(info);
		o.addProperty("currentPage", currentPage);
		o.addProperty("totalPages", totalPages);
		o.addProperty("pageTime", last);
		return o;
	}

	/** Keeps an uploaded image; answers its path under /img/. */
	public String keepImage(byte[] data, String ext) {
		String name = "up-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "." + ext;
		images.put(name, data);
		return "/img/" + name;
	}

	// ---- HTTP ----

	private synchronized void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		String type = "application/json;charset=UTF-8";
		try {
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				body = images.containsKey(name) ? images.get(name) : solidPng(name);
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.startsWith("/mapi/") && path.endsWith(".action")) {
				String name = path.substring(6, path.length() - 7);
				Action a = actions.get(name);
				JsonObject reply;
				if (a == null) {
					code = 404;
					reply = fail("未知接口: " + name);
				} else {
					reply = a.handle(new Request(name, ex));
				}
				body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			} else {
				code = 404;
				body = GSON.toJson(fail("not found")).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JsonObject loadSeed() throws IOException {
		String file = System.getProperty("djy.seed");
		InputStream in = file != null ? new FileInputStream(file) : ApiServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/seed.json"));
		}
		JsonObject db;
		try {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		// each area's data: stubs/server/seed-<area>.json, its lists added beside the others
		File[] areas = new File("stubs/server").listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
		for (File f : areas == null ? new File[0] : areas) {
			try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
					db.add(e.getKey(), e.getValue());
				}
			}
		}
		return db;
	}

	/** A small PNG of one colour picked from the name. */
	static byte[] solidPng(String name) throws IOException {
		int w = 64, rgb = name.hashCode() | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < w; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 };
		chunk(png, "IHDR", ihdr);
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		int n = data.length;
		png.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		png.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
