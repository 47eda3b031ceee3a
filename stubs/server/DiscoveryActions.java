/*
 * Part of the API server stand-in: area E discovery feed (发现) actions: posts with pictures, likes, comments and
 * reports, each member's cover picture, and the member card. Data: seed-discovery.json (lists "discovery" posts,
 * "discoveryComments" with type 1 comment / 2 like / 3 report, "discoveryProfiles" cover and duty per member).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class DiscoveryActions {

	public static void register(final ApiServer s) {
		for (JsonObject p : s.list("discovery")) {
			ApiServer.stampPageTime(p, "createdate");
		}

		s.register("dirDiscoveryMainJson", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			String mainId = r.param("mainId");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject p : s.list("discovery")) {
				if (mainId == null || mainId.isEmpty() || mainId.equals(str(p, "mainId"))) {
					items.add(view(s, p));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("addDiscoveryMain", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			String content = r.param("content") == null ? "" : r.param("content").trim();
			JsonArray pics = new JsonArray();
			for (int i = 1; r.param("pic" + i) != null; i++) {
				try {
					pics.add(s.keepImage(Base64.getMimeDecoder().decode(r.param("pic" + i)), "jpg"));
				} catch (IllegalArgumentException e) {
					return fail("图片格式错误");
				}
			}
			if (content.isEmpty() && pics.size() == 0) {
				return fail("内容不能为空");
			}
			JsonObject p = new JsonObject();
			p.addProperty("uuid", newId());
			p.addProperty("mainId", str(me, "uuid"));
			p.addProperty("content", content);
			p.add("listPicUrl", pics);
			stamp(s, p, "discovery", "createdate");
			s.db.getAsJsonArray("discovery").add(p);
			return ok("发布成功", null);
		});

		s.register("delDiscoveryMain", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject p = s.find("discovery", "uuid", r.param("uuid"));
			if (p == null) {
				return fail("动态不存在");
			}
			if (!str(me, "uuid").equals(str(p, "mainId"))) {
				return fail("只能删除自己的动态");
			}
			s.db.getAsJsonArray("discovery").remove(p);
			for (JsonObject c : s.list("discoveryComments")) {
				if (str(p, "uuid").equals(str(c, "mainId"))) {
					s.db.getAsJsonArray("discoveryComments").remove(c);
				}
			}
			return ok("删除成功", null);
		});

		// type 1 comment (content), 2 like, 3 report (content); mainId is the post's uuid
		s.register("addDiscoveryComment", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject p = s.find("discovery", "uuid", r.param("mainId"));
			if (p == null) {
				return fail("动态不存在");
			}
			String type = r.param("type");
			String content = r.param("content") == null ? "" : r.param("content").trim();
			if ("2".equals(type)) {
				if (myLike(s, p, me) != null) {
					return fail("已经赞过");
				}
			} else if ("1".equals(type) || "3".equals(type)) {
				if (content.isEmpty()) {
					return fail("内容不能为空");
				}
			} else {
				return fail("参数错误: type");
			}
			JsonObject c = new JsonObject();
			c.addProperty("uuid", newId());
			c.addProperty("mainId", str(p, "uuid"));
			c.addProperty("operId", str(me, "uuid"));
			c.addProperty("type", type);
			c.addProperty("content", content);
			stamp(s, c, "discoveryComments", "createdate");
			s.db.getAsJsonArray("discoveryComments").add(c);
			return ok("2".equals(type) ? "点赞成功" : "3".equals(type) ? "举报成功" : "评论成功", null);
		});

		// removes one of my likes or comments by its uuid
		s.register("delDiscoveryComment", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject c = s.find("discoveryComments", "uuid", r.param("uuid"));
			if (c == null) {
				return fail("记录不存在");
			}
			if (!str(me, "uuid").equals(str(c, "operId"))) {
				return fail("只能取消自己的");
			}
			s.db.getAsJsonArray("discoveryComments").remove(c);
			return ok("取消成功", null);
		});

		s.register("getDiscoveryBackUrl", r -> {
			if (s.find("members", "uuid", r.param("userId")) == null) {
				return fail("用户不存在");
			}
			return ok(new JsonPrimitive(s.abs(nz(str(profile(s, r.param("userId")), "backUrl")))));
		});

		// multipart file "pic", userId in the query (the app sends no sessionid here)
		s.register("addDiscoveryBackUrl", r -> {
			String userId = r.param("userId");
			if (s.find("members", "uuid", userId) == null) {
				return fail("用户不存在");
			}
			Request.Part pic = r.files.get("pic");
			if (pic == null || pic.data.length == 0) {
				return fail("请选择图片");
			}
			String path = s.keepImage(pic.data, "jpg");
			JsonObject pr = profile(s, userId);
			if (pr == null) {
				pr = new JsonObject();
				pr.addProperty("userId", userId);
				s.list("discoveryProfiles");
				s.db.getAsJsonArray("discoveryProfiles").add(pr);
			}
			pr.addProperty("backUrl", path);
			return ok("上传成功", new JsonPrimitive(s.abs(path)));
		});

		s.register("getCardInfo", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject m = s.find("members", "uuid", r.param("mainId"));
			if (m == null) {
				return fail("用户不存在");
			}
			if (!str(m, "uuid").equals(str(me, "uuid")) && !"1".equals(str(m, "isPublicity"))) {
				return fail("该用户尚未公开个人名片信息");
			}
			JsonObject card = pick(m, "realName", "organName", "mobile");
			card.addProperty("pricUrl", s.abs(str(m, "pic50")));
			card.addProperty("duty", nz(str(profile(s, str(m, "uuid")), "duty")));
			return ok(card);
		});
	}

	/** A post as the feed reads it (DiscoveryBean), with its poster, likes and comments. */
	private static JsonObject view(ApiServer s, JsonObject p) {
		JsonObject v = pick(p, "uuid", "mainId", "content", "createdate", "pageTime");
		JsonObject u = s.find("members", "uuid", str(p, "mainId"));
		v.addProperty("mainName", str(u, "realName"));
		v.addProperty("organName", str(u, "organName"));
		v.addProperty("pic50", s.abs(str(u, "pic50")));
		v.addProperty("isPublicity", "1".equals(str(u, "isPublicity")) ? 1 : 0);
		JsonArray pics = new JsonArray();
		for (int i = 0; p.has("listPicUrl") && i < p.getAsJsonArray("listPicUrl").size(); i++) {
			pics.add(s.abs(p.getAsJsonArray("listPicUrl").get(i).getAsString()));
		}
		v.add("listPicUrl", pics);
		JsonArray zan = new JsonArray();
		JsonArray comment = new JsonArray();
		for (JsonObject c : s.list("discoveryComments")) {
			if (!str(p, "uuid").equals(str(c, "mainId"))) {
				continue;
			}
			String name = str(s.find("members", "uuid", str(c, "operId")), "realName");
			if ("2".equals(str(c, "type"))) {
				JsonObject count = new JsonObject();
				count.addProperty("operId", str(c, "operId"));
				count.addProperty("uuid", str(c, "uuid"));
				count.addProperty("operName", name);
				count.addProperty("type", "2");
				JsonObject z = new JsonObject();
				z.addProperty("operName", name);
				z.addProperty("mainId", str(c, "operId"));
				z.add("count", new JsonArray());
				z.getAsJsonArray("count").add(count);
				zan.add(z);
			} else if ("1".equals(str(c, "type"))) {
				JsonObject o = new JsonObject();
				o.addProperty("operName", name);
				o.addProperty("content", str(c, "content"));
				comment.add(o);
			}
		}
		v.add("zan", zan);
		v.add("comment", comment);
		return v;
	}

	private static JsonObject myLike(ApiServer s, JsonObject p, JsonObject me) {
		for (JsonObject c : s.list("discoveryComments")) {
			if (str(p, "uuid").equals(str(c, "mainId")) && "2".equals(str(c, "type"))
					&& str(me, "uuid").equals(str(c, "operId"))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject profile(ApiServer s, String userId) {
		return s.find("discoveryProfiles", "userId", userId);
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Sets the date field (now, GMT+8) and a pageTime newer than any in the list. */
	private static void stamp(ApiServer s, JsonObject o, String list, String dateField) {
		long t = System.currentTimeMillis();
		for (JsonObject x : s.list(list)) {
			if (x.has("pageTime")) {
				t = Math.max(t, x.get("pageTime").getAsLong() + 1);
			}
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		o.addProperty(dateField, fmt.format(new Date(t)));
		o.addProperty("pageTime", t);
	}
}
