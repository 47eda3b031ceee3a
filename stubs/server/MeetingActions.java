/*
 * Part of the API server stand-in: area C actions (三会一课 meetings and their people, comments and replies shared by
 * meetings, volunteer projects and the photo wall, to-do counters, cultivator/introducer opinions, party dues).
 * Volunteer projects are in VolunteerActions, registered from here. Data: seed-meetings.json.
 */
package server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class MeetingActions {

	/** The app's face tokens (DJYConfig.face_name) and their pictures (face_img: face_N is served as N.gif). */
	private static final String[] FACE_NAMES = { "/惊讶", "/撇嘴", "/色", "/发呆", "/得意", "/流泪", "/害羞", "/闭嘴",
			"/睡", "/大哭", "/尴尬", "/发怒", "/调皮", "/呲牙", "/微笑", "/难过", "/酷", "/抓狂", "/吐", "/偷笑", "/可爱", "/白眼",
			"/傲慢", "/冷汗" };
	private static final int[] FACE_IMGS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 19, 20, 21,
			22, 23, 96 };
	/** Longest comment or reply, as the app's counter allows. */
	static final int MAX_COMMENT = 200;
	/** Meeting text longer than this is sent as a summary with isShowAll. */
	private static final int PART_LENGTH = 60;

	/** Which list holds the commented items of each modelId. */
	private static final Map<String, String> COMMENTED = new HashMap<String, String>();
	static {
		COMMENTED.put("2", "meetings");
		COMMENTED.put("5", "services");
		COMMENTED.put("7", "imgwall");
	}

	/** Opinion titles by auditType: 21x/241 培养人 (type 1), 41x 介绍人 (type 2, probationary members only). */
	private static final Map<Integer, String> AUDITS = new HashMap<Integer, String>();
	static {
		String[] k = { "考察一", "考察二", "考察三", "考察四" };
		String[] q = { "第一季度", "第二季度", "第三季度", "第四季度" };
		for (int i = 0; i < 4; i++) {
			AUDITS.put(211 + i, "培养人意见（" + k[i] + "）");
			AUDITS.put(411 + i, "介绍人意见（" + q[i] + "）");
		}
		AUDITS.put(241, "培养人意见（列入发展意见）");
	}

	public static void register(final ApiServer s) {
		for (JsonObject m : s.list("meetings")) {
			ApiServer.stampPageTime(m, "beginTime");
		}
		for (JsonObject c : s.list("comments")) {
			ApiServer.stampPageTime(c, "issueDate");
		}
		for (JsonObject c : s.list("replies")) {
			ApiServer.stampPageTime(c, "issueDate");
		}

		// ---- meetings ----

		s.register("dirApiMeeting", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject m : s.list("meetings")) {
				if (str(me, "organCode").equals(str(m, "organCode")) && str(m, "typeId").equals(r.param("typeId"))) {
					items.add(pick(m, "uuid", "title", "beginTime", "organName", "topic", "typeId", "pageTime"));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getApiMeetingDetail", r -> {
			JsonObject m = meeting(s, r, "uuid");
			if (m == null) {
				return s.member(r) == null ? needLogin() : fail("会议不存在");
			}
			String content = str(m, "content");
			String text = content.replaceAll("<[^>]*>", "");
			JsonObject info = new JsonObject();
			info.addProperty("content", content);
			info.addProperty("isShowAll", text.length() > PART_LENGTH);
			info.addProperty("partContent", text.length() > PART_LENGTH ? escape(text.substring(0, PART_LENGTH)) + "…" : content);
			return ok(info);
		});

		s.register("dirApiMeetingPeople", r -> {
			JsonObject m = meeting(s, r, "mainId");
			if (m == null) {
				return s.member(r) == null ? needLogin() : fail("会议不存在");
			}
			JsonObject info = new JsonObject();
			info.add("userInfoscx", people(s, m, 1));
			info.add("userInfoslx", people(s, m, 3));
			info.add("userInfosqx", people(s, m, 2));
			info.add("userInfosqd", people(s, m, 4));
			return ok(info);
		});

		s.register("dirApiMeetingPeopleMore", r -> {
			JsonObject m = meeting(s, r, "mainId");
			if (m == null) {
				return s.member(r) == null ? needLogin() : fail("会议不存在");
			}
			int joinType = r.intParam("joinType", 0);
			if (joinType < 1 || joinType > 4) {
				return fail("参数错误: joinType");
			}
			JsonObject info = new JsonObject();
			info.add("userInfo", people(s, m, joinType));
			return ok(info);
		});

		// ---- comments (modelId 2 meeting, 5 volunteer project, 7 photo wall) and their replies ----

		s.register("dirApiComment", r -> {
			String list = COMMENTED.get(r.param("modelId"));
			if (list == null) {
				return fail("参数错误: modelId");
			}
			JsonObject me = s.member(r);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject c : s.list("comments")) {
				if (str(c, "modelId").equals(r.param("modelId")) && str(c, "itemId").equals(r.param("itemId"))) {
					items.add(view(s, c, me));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("addApiComment", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			String list = COMMENTED.get(r.param("modelId"));
			if (list == null || s.find(list, "uuid", r.param("itemId")) == null) {
				return fail("评论的内容不存在");
			}
			JsonObject c = newComment(s, "comments", me, r);
			if (c == null) {
				return fail(checkText(r.param("content")));
			}
			c.addProperty("itemId", r.param("itemId"));
			c.addProperty("modelId", r.param("modelId"));
			return ok("评论成功", null);
		});

		s.register("delApiComment", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject c = s.find("comments", "uuid", r.param("uuid"));
			if (c == null) {
				return fail("评论不存在");
			}
			if (!str(me, "uuid").equals(str(c, "userId"))) {
				return fail("只能删除自己的评论");
			}
			remove(s, "comments", c);
			for (JsonObject reply : s.list("replies")) {
				if (str(c, "uuid").equals(str(reply, "commentId"))) {
					remove(s, "replies", reply);
				}
			}
			return ok("删除成功", null);
		});

		s.register("dirApiCommentReply", r -> {
			if (s.find("comments", "uuid", r.param("commentId")) == null) {
				return fail("评论不存在");
			}
			JsonObject me = s.member(r);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject c : s.list("replies")) {
				if (str(c, "commentId").equals(r.param("commentId"))) {
					items.add(view(s, c, me));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("addApiCommentReply", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject parent = s.find("comments", "uuid", r.param("commentId"));
			if (parent == null) {
				return fail("评论不存在");
			}
			JsonObject c = newComment(s, "replies", me, r);
			if (c == null) {
				return fail(checkText(r.param("content")));
			}
			c.addProperty("commentId", str(parent, "uuid"));
			c.addProperty("itemId", str(parent, "itemId"));
			c.addProperty("modelId", str(parent, "modelId"));
			return ok("回复成功", null);
		});

		s.register("delApiCommentReply", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject c = s.find("replies", "uuid", r.param("uuid"));
			if (c == null) {
				return fail("回复不存在");
			}
			if (!str(me, "uuid").equals(str(c, "userId"))) {
				return fail("只能删除自己的回复");
			}
			remove(s, "replies", c);
			return ok("删除成功", null);
		});

		// ---- to-do counters: owed dues months, unread development notices (messages of type 1, isRead 2 = read),
		// transfers being handled, opinions due ----

		s.register("dirTasks", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject d = s.find("dues", "userId", str(me, "uuid"));
			JsonArray info = new JsonArray();
			info.add(task(1, d == null ? 0 : d.getAsJsonArray("owed").size()));
			info.add(task(2, mine(s, me, "messages", g -> "1".equals(str(g, "type")) && !"2".equals(str(g, "isRead")))));
			info.add(task(3, mine(s, me, "transfers", t -> NewsActions.PENDING.equals(str(t, "isFinishName")))));
			info.add(task(4, pendingOpinions(s, me, "1")));
			info.add(task(5, pendingOpinions(s, me, "2")));
			return ok(info);
		});

		// ---- opinions of cultivators (type 1) and introducers (type 2) on party candidates ----

		s.register("dirAppMyCultivatorAction", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonArray info = new JsonArray();
			for (JsonObject c : mine(s, me, r.param("type"))) {
				info.add(pick(c, "uuid", "operId", "operName", "firCultivatorId", "firCultivatorName", "secCultivatorId",
						"secCultivatorName", "userType", "issueDate", "developStage", "typeId"));
			}
			return ok(info);
		});

		s.register("getAppActCulAudit", r -> opinion(s, r, "1"));
		s.register("getAppPpmIntInspect", r -> opinion(s, r, "2"));

		s.register("saveOrUpdateActCulAudit", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject p;
			try {
				p = JsonParser.parseString(r.param("parameter")).getAsJsonObject();
			} catch (Exception e) {
				return fail("参数错误: parameter");
			}
			JsonObject c = candidate(s, me, str(p, "type"), str(p, "operId"));
			int auditType = toInt(str(p, "auditType"));
			String bad = c == null ? "没有该发展对象" : badAudit(c, auditType);
			if (bad != null) {
				return fail(bad);
			}
			String content = str(p, "content") == null ? "" : str(p, "content").trim();
			if (content.isEmpty()) {
				return fail("请输入参考意见");
			}
			String date = str(p, "auditDate");
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			fmt.setLenient(false);
			try {
				fmt.parse(date == null ? "" : date);
			} catch (ParseException e) {
				return fail("日期格式不正确");
			}
			JsonObject a = audit(s, me, str(c, "operId"), auditType);
			String id = str(p, "dyAuditId");
			if (id != null && !id.isEmpty() && (a == null || !id.equals(str(a, "uuid")))) {
				return fail("意见不存在");
			}
			if (a == null) {
				a = new JsonObject();
				a.addProperty("uuid", newId());
				a.addProperty("userId", str(me, "uuid"));
				a.addProperty("operId", str(c, "operId"));
				a.addProperty("auditType", auditType);
				s.db.getAsJsonArray("audits").add(a);
			}
			a.addProperty("content", content);
			a.addProperty("auditDate", date);
			return ok("提交成功", null);
		});

		// ---- party dues: monthly standard, paid and owed months per member ----

		s.register("getPayMineApi", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject d = s.find("dues", "userId", str(me, "uuid"));
			if (d == null) {
				return fail("没有您的党费记录");
			}
			JsonArray info = new JsonArray();
			info.add(str(d, "monthly") + "元/月");
			info.add(months(d.getAsJsonArray("paid")));
			info.add(months(d.getAsJsonArray("owed")));
			info.add(owedAmount(d).toPlainString() + "元");
			return ok(info);
		});

		// month and realamount must match what is owed now (PayActivity sends neither and pays all owed months)
		s.register("addPayMineApi", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject d = s.find("dues", "userId", str(me, "uuid"));
			if (d == null || d.getAsJsonArray("owed").size() == 0) {
				return fail("当前没有待缴纳党费！");
			}
			String month = r.param("month");
			String amount = r.param("realamount");
			if (month != null && !month.equals(months(d.getAsJsonArray("owed")))) {
				return fail("待缴月份已变化，请刷新后重试");
			}
			try {
				if (amount != null && new BigDecimal(amount.trim()).compareTo(owedAmount(d)) != 0) {
					return fail("缴纳金额不正确");
				}
			} catch (NumberFormatException e) {
				return fail("缴纳金额不正确");
			}
			d.getAsJsonArray("paid").addAll(d.getAsJsonArray("owed"));
			d.add("owed", new JsonArray());
			return ok("缴纳成功", null);
		});

		VolunteerActions.register(s);
	}

	// ---- helpers ----

	/** The meeting named by the parameter when it belongs to the requesting member's organisation, else null. */
	private static JsonObject meeting(ApiServer s, Request r, String param) {
		JsonObject me = s.member(r);
		JsonObject m = s.find("meetings", "uuid", r.param(param));
		return me == null || m == null || !str(me, "organCode").equals(str(m, "organCode")) ? null : m;
	}

	/** People of a meeting by joinType: 1 出席, 2 缺席, 3 列席 (from its people), 4 签到 (from its sign-ins). */
	private static JsonArray people(ApiServer s, JsonObject m, int joinType) {
		JsonArray a = new JsonArray();
		if (joinType == 4) {
			for (JsonObject o : ApiServer.rows(m.getAsJsonArray("signIns"))) {
				a.add(person(s, str(o, "userId"), str(o, "realName"), null));
			}
		} else {
			for (JsonObject o : ApiServer.rows(m.getAsJsonArray("people"))) {
				if (o.get("joinType").getAsInt() == joinType) {
					a.add(person(s, str(o, "userId"), str(o, "userName"), str(o, "sexId")));
				}
			}
		}
		return a;
	}

	private static JsonObject person(ApiServer s, String userId, String name, String sexId) {
		JsonObject m = s.find("members", "uuid", userId);
		JsonObject p = new JsonObject();
		p.addProperty("userId", userId);
		p.addProperty("userName", m == null ? name : str(m, "realName"));
		p.addProperty("sexId", m == null ? sexId : "女".equals(str(m, "sexName")) ? "2" : "1");
		p.addProperty("picUrl", s.abs(m == null ? "/img/avatar-" + userId + ".png" : str(m, "pic50")));
		return p;
	}

	/** A comment or reply as the lists read it; pageContent is the HTML with faces as gif images. */
	private static JsonObject view(ApiServer s, JsonObject c, JsonObject viewer) {
		JsonObject v = pick(c, "uuid", "itemId", "modelId", "content", "issueDate", "pageTime");
		JsonObject u = s.find("members", "uuid", str(c, "userId"));
		v.addProperty("userId", str(c, "userId"));
		v.addProperty("createUserId", str(c, "userId"));
		v.addProperty("organCode", str(u, "organCode"));
		v.addProperty("userName", str(u, "realName"));
		v.addProperty("sexId", "女".equals(str(u, "sexName")) ? "2" : "1");
		v.addProperty("pic50", s.abs(str(u, "pic50")));
		v.addProperty("pageContent", faces(s, escape(str(c, "content"))));
		v.addProperty("delFlag", viewer != null && str(viewer, "uuid").equals(str(c, "userId")));
		return v;
	}

	/** Why a comment text is refused, or null. */
	private static String checkText(String content) {
		String t = content == null ? "" : content.trim();
		return t.isEmpty() || "null".equals(t) ? "请输入内容" : t.length() > MAX_COMMENT ? "内容不能超过" + MAX_COMMENT + "字" : null;
	}

	/** Adds a comment or reply by me with the request's content (null when the text is refused). */
	private static JsonObject newComment(ApiServer s, String list, JsonObject me, Request r) {
		if (checkText(r.param("content")) != null) {
			return null;
		}
		JsonObject c = new JsonObject();
		c.addProperty("uuid", newId());
		c.addProperty("userId", str(me, "uuid"));
		c.addProperty("content", r.param("content").trim());
		stamp(s, c, list);
		s.list(list);
		s.db.getAsJsonArray(list).add(c);
		return c;
	}

	/** Sets issueDate (now, GMT+8) and a pageTime newer than any in the list. */
	static void stamp(ApiServer s, JsonObject o, String list) {
		long t = System.currentTimeMillis();
		for (JsonObject x : s.list(list)) {
			t = Math.max(t, x.get("pageTime").getAsLong() + 1);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		o.addProperty("issueDate", fmt.format(new Date(t)));
		o.addProperty("pageTime", t);
	}

	static void remove(ApiServer s, String list, JsonObject o) {
		JsonArray a = s.db.getAsJsonArray(list);
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String escape(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/** Turns face tokens ("/微笑", the space after it optional) into the gif images the comment rows map to faces. */
	static String faces(ApiServer s, String html) {
		StringBuilder b = new StringBuilder();
		int i = 0;
		outer: while (i < html.length()) {
			for (int f = 0; f < FACE_NAMES.length; f++) {
				if (html.startsWith(FACE_NAMES[f], i)) {
					b.append("<img src=\"").append(s.abs("/img/face/" + FACE_IMGS[f] + ".gif")).append("\">");
					i += FACE_NAMES[f].length();
					if (i < html.length() && html.charAt(i) == ' ') {
						i++;
					}
					continue outer;
				}
			}
			b.append(html.charAt(i++));
		}
		return b.toString();
	}

	private static JsonObject task(int type, int count) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("taskCount", count);
		return o;
	}

	/** How many items of the list are the member's (userId) and match. */
	private static int mine(ApiServer s, JsonObject me, String list, Predicate<JsonObject> match) {
		int n = 0;
		for (JsonObject o : s.list(list)) {
			n += str(me, "uuid").equals(str(o, "userId")) && match.test(o) ? 1 : 0;
		}
		return n;
	}

	/** The candidates of the list type ("1" cultivator, "2" introducer) that have me as first or second. */
	private static List<JsonObject> mine(ApiServer s, JsonObject me, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : s.list("candidates")) {
			if (str(c, "type").equals(type) && (str(me, "uuid").equals(str(c, "firCultivatorId"))
					|| str(me, "uuid").equals(str(c, "secCultivatorId")))) {
				l.add(c);
			}
		}
		return l;
	}

	private static JsonObject candidate(ApiServer s, JsonObject me, String type, String operId) {
		for (JsonObject c : mine(s, me, type)) {
			if (str(c, "operId").equals(operId)) {
				return c;
			}
		}
		return null;
	}

	/** Why auditType does not apply to the candidate, or null. */
	private static String badAudit(JsonObject c, int auditType) {
		boolean cultivator = "1".equals(str(c, "type"));
		boolean ok = cultivator ? auditType >= 211 && auditType <= 214 || auditType == 241
				: auditType >= 411 && auditType <= 414;
		if (!ok) {
			return "参数错误: auditType";
		}
		return cultivator || c.get("userType").getAsInt() == 4 ? null : "预备党员才有介绍人考察意见";
	}

	private static JsonObject audit(ApiServer s, JsonObject me, String operId, int auditType) {
		for (JsonObject a : s.list("audits")) {
			if (str(me, "uuid").equals(str(a, "userId")) && str(a, "operId").equals(operId)
					&& a.get("auditType").getAsInt() == auditType) {
				return a;
			}
		}
		return null;
	}

	/** Opinion form: the audit's title, both cultivators, and my earlier opinion if there is one. */
	private static JsonObject opinion(ApiServer s, Request r, String type) {
		JsonObject me = s.member(r);
		if (me == null) {
			return needLogin();
		}
		JsonObject c = candidate(s, me, type, r.param("operId"));
		int auditType = r.intParam("auditType", 0);
		String bad = c == null ? "没有该发展对象" : badAudit(c, auditType);
		if (bad != null) {
			return fail(bad);
		}
		JsonObject a = audit(s, me, str(c, "operId"), auditType);
		JsonObject info = pick(c, "operId", "firCultivatorName", "secCultivatorName");
		info.addProperty("auditType", String.valueOf(auditType));
		info.addProperty("auditTypeDetail", str(c, "operName") + " " + AUDITS.get(auditType));
		info.addProperty("dyAuditId", a == null ? "" : str(a, "uuid"));
		info.addProperty("dyAuditContent", a == null ? "" : str(a, "content"));
		info.addProperty("auditDate", a == null ? "" : str(a, "auditDate"));
		return ok(info);
	}

	/** Opinions due from me (each candidate's "due" auditTypes) that I have not given yet. */
	private static int pendingOpinions(ApiServer s, JsonObject me, String type) {
		int n = 0;
		for (JsonObject c : mine(s, me, type)) {
			for (JsonElement due : c.getAsJsonArray("due")) {
				if (audit(s, me, str(c, "operId"), due.getAsInt()) == null) {
					n++;
				}
			}
		}
		return n;
	}

	/** Months joined by commas, "-" when none. */
	private static String months(JsonArray a) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : a) {
			b.append(b.length() > 0 ? "," : "").append(e.getAsString());
		}
		return b.length() == 0 ? "-" : b.toString();
	}

	private static BigDecimal owedAmount(JsonObject d) {
		return new BigDecimal(str(d, "monthly")).multiply(new BigDecimal(d.getAsJsonArray("owed").size()));
	}

	private static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
