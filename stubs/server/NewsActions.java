/*
 * Part of the API server stand-in: area B actions (news lists and details, notifications, messages, address book,
 * treasure box, my branch, organisation transfer). Data: seed-news.json (articles, notifications, messages,
 * boxColumns, branchMembers, transferInfo, transfers) and the "news" and "members" lists of seed.json.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class NewsActions {

	/** The "isFinishName" of a request still being handled: a member may have only one. */
	static final String PENDING = "办理中";

	/** Labels of the user types 1..5 (the app's R.array.usertype). */
	static final String[] USER_TYPES = { "入党申请人", "积极分子", "发展对象", "预备党员", "正式党员" };

	public static void register(final ApiServer s) {
		for (String l : new String[] { "articles", "notifications", "messages", "branchMembers", "transfers" }) {
			for (JsonObject o : s.list(l)) {
				ApiServer.stampPageTime(o, "branchMembers".equals(l) ? "applytime" : "issueDate");
			}
		}

		// e-news of one type, for members
		s.register("dirNewsApi", r -> {
			if (s.member(r) == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject n : s.list("articles")) {
				if (String.valueOf(r.intParam("newsType", 0)).equals(str(n, "newsType"))) {
					items.add(pick(n, "uuid", "title", "issueDate", "pageTime", "content", "linkUrl", "organName"));
				}
			}
			return ApiServer.page(items, r);
		});

		// detail of a top news item (no login)
		s.register("getApiNsNewsDetail", r -> detail(s.find("news", "uuid", r.param("uuid"))));

		// detail of an e-news or top news item, for members
		s.register("getNewsDetailApi", r -> {
			if (s.member(r) == null) {
				return needLogin();
			}
			JsonObject n = s.find("articles", "uuid", r.param("uuid"));
			return detail(n != null ? n : s.find("news", "uuid", r.param("uuid")));
		});

		// notifications to the member's organisation and to all (empty organCode)
		s.register("dirApiNotification", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject n : s.list("notifications")) {
				String org = str(n, "organCode");
				if (org == null || org.isEmpty() || org.equals(str(m, "organCode"))) {
					JsonObject v = pick(n, "uuid", "title", "issueDate", "organName", "pageTime");
					v.add("lIssueDate", n.get("pageTime"));
					v.add("userNoticeContent", pick(n, "content"));
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		// the member's messages: development (1), transfer (2), dues (3)
		String[] messageActions = { "dirDevInf", "dirShiftInf", "dirPayInf" };
		for (int i = 0; i < messageActions.length; i++) {
			final String type = String.valueOf(i + 1);
			s.register(messageActions[i], r -> {
				JsonObject m = s.member(r);
				if (m == null) {
					return needLogin();
				}
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject g : s.list("messages")) {
					if (type.equals(str(g, "type")) && str(m, "uuid").equals(str(g, "userId"))) {
						JsonObject v = pick(g, "uuid", "remark", "issueDate", "isRead", "pageTime");
						v.add("lIssueDate", g.get("pageTime"));
						items.add(v);
					}
				}
				return ApiServer.page(items, r);
			});
		}

		// address book: the members of the member's organisation
		s.register("dirApiMember", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonArray info = new JsonArray();
			for (JsonObject b : s.list("branchMembers")) {
				if (str(m, "organCode").equals(str(b, "organCode"))) {
					info.add(pick(person(s, b), "uuid", "realName", "pic50", "mobile"));
				}
			}
			return ok(info);
		});

		// treasure box: the columns under a parent
		s.register("dirApiBoxColumn", r -> {
			if (r.param("parentId") == null || r.intParam("parentId", -1) < 0) {
				return fail("参数错误: parentId");
			}
			JsonArray info = new JsonArray();
			for (JsonObject c : s.list("boxColumns")) {
				if (r.param("parentId").trim().equals(str(c, "parentId"))) {
					info.add(c.deepCopy());
				}
			}
			JsonObject o = ok(info);
			o.addProperty("currentPage", 1);
			o.addProperty("totalPages", 1);
			return o;
		});

		s.register("getApiBoxDetail", r -> {
			JsonObject c = s.find("boxColumns", "uuid", r.param("uuid"));
			return c == null ? fail("该条目不存在") : ok(pick(c, "uuid", "columnName", "content"));
		});

		// my branch: members of the member's organisation of one user type, by apply time
		s.register("dirApiMyPartyMember", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			int type = r.intParam("userType", 0);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject b : s.list("branchMembers")) {
				if (str(m, "organCode").equals(str(b, "organCode")) && type == b.get("userType").getAsInt()) {
					JsonObject p = person(s, b);
					p.addProperty("userTypeItem", USER_TYPES[type - 1]);
					items.add(p);
				}
			}
			return ApiServer.page(items, r);
		});

		// organisation transfer: the member's requests
		s.register("dirApiTransfer", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject t : s.list("transfers")) {
				if (str(m, "uuid").equals(str(t, "userId"))) {
					items.add(pick(t, "uuid", "toOrganName", "issueDate", "submitStatusName", "isFinishName", "pageTime"));
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("GetApiTransferDyInfo", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject t = s.find("transferInfo", "userId", str(m, "uuid"));
			JsonObject dy = pick(m, "realName", "birthday", "mobile", "organName");
			dy.addProperty("sexIdItem", str(m, "sexName"));
			dy.addProperty("age", age(str(m, "birthday")));
			if (t != null) {
				dy.add("idCard", t.get("idCard"));
				dy.add("linkAddress", t.get("linkAddress"));
				dy.add("lastPayDate", t.get("lastPayDate"));
				dy.add("userTypeItem", t.get("userTypeItem"));
			}
			JsonArray dyInfo = new JsonArray();
			dyInfo.add(dy);
			JsonObject o = new JsonObject();
			o.add("dyInfo", dyInfo);
			JsonArray info = new JsonArray();
			info.add(o);
			return ok(info);
		});

		s.register("addApiTransfer", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String to = r.param("toOrganName") == null ? "" : r.param("toOrganName").trim();
			String phone = r.param("linkPhone") == null ? "" : r.param("linkPhone").trim();
			if (to.isEmpty()) {
				return fail("请填写转入组织");
			}
			if (to.equals(str(m, "organName"))) {
				return fail("转入组织不能是现在所在的组织");
			}
			if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
				return fail("联系电话格式不正确");
			}
			for (JsonObject t : s.list("transfers")) {
				if (str(m, "uuid").equals(str(t, "userId")) && PENDING.equals(str(t, "isFinishName"))) {
					return fail("您有一条转接申请正在办理，请办结后再申请");
				}
			}
			long now = System.currentTimeMillis();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			boolean submitted = r.intParam("submitStatus", 0) == 1;
			JsonObject t = new JsonObject();
			t.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
			t.addProperty("userId", str(m, "uuid"));
			t.addProperty("toOrganName", to);
			t.addProperty("chargeDate", r.param("chargeDate"));
			t.addProperty("description", r.param("description"));
			t.addProperty("shiftType", r.intParam("shiftType", 0));
			t.addProperty("linkAddr", r.param("linkAddr"));
			t.addProperty("linkPhone", phone);
			t.addProperty("submitStatusName", submitted ? "已提交" : "草稿");
			t.addProperty("isFinishName", submitted ? PENDING : "未提交");
			t.addProperty("issueDate", fmt.format(new Date(now)));
			t.addProperty("pageTime", now);
			s.db.getAsJsonArray("transfers").add(t);
			return ok(submitted ? "申请已提交，请等待审核" : "申请已保存", null);
		});
	}

	private static JsonObject detail(JsonObject n) {
		return n == null ? fail("该新闻不存在或已删除") : ok(pick(n, "uuid", "title", "issueDate", "organName", "content"));
	}

	/** A branch member as the app reads it; one who has an account shows the account's current data. */
	private static JsonObject person(ApiServer s, JsonObject b) {
		JsonObject p = pick(b, "uuid", "realName", "organName", "pic50", "mobile", "isPublicity", "nationalname",
				"sexname", "applytime", "pageTime");
		JsonObject m = s.find("members", "uuid", str(b, "uuid"));
		if (m != null) {
			for (String k : new String[] { "realName", "organName", "pic50", "mobile", "isPublicity" }) {
				p.add(k, m.get(k).deepCopy());
			}
		}
		p.addProperty("pic50", s.abs(str(p, "pic50")));
		return p;
	}

	/** Full years since a "yyyy-MM-dd" birthday ("" when there is none). */
	private static String age(String birthday) {
		if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return "";
		}
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int y = Integer.parseInt(birthday.substring(0, 4));
		int md = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
		int age = now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
		return String.valueOf(age);
	}
}
