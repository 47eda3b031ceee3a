/*
 * Part of the API server stand-in: area A actions (login and session, profile, password, avatar upload, points,
 * home banner news, party-work reports, QR sign-in). Members, news and activities are in seed.json, the
 * reports in seed-center.json.
 */
package server;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class AccountActions {

	/** Port of the chat relay (ChatRelay) when djy.chat.port is not set and the API stand-in has a fixed port. */
	public static final String CHAT_PORT = "8087";

	private static final String[] PROFILE = { "mobile", "eduLevel", "phone", "email", "birthday", "company",
			"degree", "nativePlace", "realName", "sexName", "nationalName", "nativePlaceName", "eduLevelName",
			"degreeName", "brcf", "organName", "organCode" };

	public static void register(final ApiServer s) {
		s.register("login", r -> {
			String code = r.param("loginCode") == null ? "" : r.param("loginCode").trim();
			JsonObject m = s.find("members", "loginCode", code);
			if (m == null || !str(m, "password").equals(r.param("passWord"))) {
				return fail("用户名或密码错误");
			}
			JsonObject u = new JsonObject();
			u.addProperty("sessionid", s.newSession(m));
			u.addProperty("uuid", str(m, "uuid"));
			u.addProperty("nickName", str(m, "nickName"));
			u.addProperty("userName", str(m, "loginCode"));
			u.addProperty("chatIp", System.getProperty("djy.chat.host", InetAddress.getLoopbackAddress().getHostAddress()));
			u.addProperty("chatPort", String.valueOf(s.chat.port()));
			u.addProperty("isWeak", str(m, "isWeak"));
			JsonObject dy = pick(m, "organName", "mobile", "realName", "organCode");
			dy.addProperty("pic50", s.abs(str(m, "pic50")));
			u.add("dyInfo", dy);
			JsonArray info = new JsonArray();
			info.add(u);
			return ok("登录成功", info);
		});

		s.register("checkSession", r -> s.member(r) == null ? needLogin() : ok("会话有效", null));

		s.register("getApiMyPoint", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonArray info = new JsonArray();
			info.add(str(m, "points"));
			info.add(rank(s, m, false));
			return ok(info);
		});

		s.register("dirUserPointList", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject page = ApiServer.page(ApiServer.rows(m.getAsJsonArray("pointList")), r);
			JsonObject info = new JsonObject();
			info.addProperty("innerRank", String.valueOf(rank(s, m, true)));
			info.addProperty("allRank", String.valueOf(rank(s, m, false)));
			info.add("pointList", page.remove("info"));
			page.add("info", info);
			return page;
		});

		s.register("dirApiNsNews", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject n : s.list("news")) {
				if (matches(n, r, "newsType") && matches(n, r, "columnType")) {
					JsonObject v = pick(n, "uuid", "title", "issueDate", "pageTime", "content", "linkUrl", "organName");
					v.addProperty("picUrl", s.abs(str(n, "picUrl")));
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("setPasswordApi", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String old = r.param("password"), pass = r.param("pass");
			if (!str(m, "password").equals(old)) {
				return fail("原密码错误");
			}
			if (pass == null || !pass.matches("^(?!\\d+$|[a-zA-Z]+$)\\w{8,}$")) {
				return fail("新密码至少8位，由字母和数字组成");
			}
			if (pass.equals(old)) {
				return fail("新密码不能与原密码相同");
			}
			m.addProperty("password", pass);
			m.addProperty("isWeak", "0");
			return ok("密码修改成功", null);
		});

		s.register("getDyInfo", r -> {
			JsonObject m = s.member(r);
			return m == null ? needLogin() : ok(pick(m, PROFILE));
		});

		s.register("getGUser", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject u = pick(m, "uuid", "nickName");
			u.addProperty("userName", str(m, "loginCode"));
			JsonObject dy = pick(m, PROFILE);
			dy.add("isPublicity", m.get("isPublicity"));
			dy.addProperty("pic50", s.abs(str(m, "pic50")));
			u.add("dyInfo", dy);
			return ok(u);
		});

		s.register("setDyInfo", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String mobile = r.param("mobile");
			if (mobile != null && !mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			for (String k : new String[] { "eduLevel", "degree", "isPublicity" }) {
				if (r.param(k) != null && r.intParam(k, -1) < 0) {
					return fail("参数错误: " + k);
				}
			}
			for (String k : new String[] { "nativePlace", "brcf", "phone", "mobile", "email", "birthday", "company", "jtcs" }) {
				if (r.param(k) != null) {
					m.addProperty(k, r.param(k));
				}
			}
			for (String k : new String[] { "eduLevel", "degree", "isPublicity" }) {
				if (r.param(k) != null) {
					m.addProperty(k, r.intParam(k, 0));
				}
			}
			return ok("修改成功", null);
		});

		s.register("uploadApiPic", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			Request.Part p = r.files.get("pic");
			if (p == null || p.data.length == 0) {
				return fail("请选择图片");
			}
			String ext = p.filename != null && p.filename.toLowerCase().endsWith(".png")
					|| "image/png".equals(p.contentType) ? "png" : "jpg";
			String path = s.keepImage(p.data, ext);
			m.addProperty("pic50", path);
			return ok("上传成功", new JsonPrimitive(s.abs(path)));
		});

		s.register("dirGrDwgzbgJson", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject g : s.list("reports")) {
				if (str(m, "uuid").equals(str(g, "operId"))) {
					items.add(pick(g, "uuid", "title", "createDate", "pageTime"));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getGrDwgzbg", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject g = s.find("reports", "uuid", r.param("uuid"));
			if (g == null || !str(m, "uuid").equals(str(g, "operId"))) {
				return fail("没有数据");
			}
			return ok(g.deepCopy());
		});

		s.register("signInMeeting", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject meeting = s.find("meetings", "uuid", r.param("uuid"));
			if (meeting == null) {
				return fail("无效的会议签到码");
			}
			return signIn(meeting, m, -1);
		});

		s.register("scanCodeForPartyActivety", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject a = s.find("activities", "uuid", r.param("lectureUuid"));
			if (a == null) {
				return fail("无效的活动二维码");
			}
			return signIn(a, m, r.intParam("type", 0));
		});

		s.register("dirTips", r -> s.member(r) == null ? needLogin() : ok(new JsonArray()));
	}

	/** Records m in the item's signIns (per type when type >= 0); a second sign-in is refused. */
	private static JsonObject signIn(JsonObject item, JsonObject m, int type) {
		if (!item.has("signIns")) {
			item.add("signIns", new JsonArray());
		}
		JsonArray signs = item.getAsJsonArray("signIns");
		for (JsonObject o : ApiServer.rows(signs)) {
			if (str(m, "uuid").equals(str(o, "userId")) && (type < 0 || type == o.get("type").getAsInt())) {
				return fail("您已签到，请勿重复签到");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", str(m, "uuid"));
		o.addProperty("realName", str(m, "realName"));
		o.addProperty("organName", str(m, "organName"));
		if (type >= 0) {
			o.addProperty("type", type);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		o.addProperty("signTime", fmt.format(new Date()));
		signs.add(o);
		return ok("签到成功：" + str(item, "title"), null);
	}

	/** 1 + members with more points, among all members or those of m's organisation. */
	private static int rank(ApiServer s, JsonObject m, boolean inner) {
		long mine = Long.parseLong(str(m, "points"));
		int rank = 1;
		for (JsonObject o : s.list("members")) {
			if ((!inner || str(m, "organCode").equals(str(o, "organCode"))) && Long.parseLong(str(o, "points")) > mine) {
				rank++;
			}
		}
		return rank;
	}

	/** True when the request does not filter on key or the item has the asked value. */
	private static boolean matches(JsonObject item, Request r, String key) {
		String v = r.param(key);
		return v == null || v.trim().isEmpty() || v.trim().equals(str(item, key));
	}
}
