/*
 * Part of the API server stand-in: area D study actions (party news issues, questions and answers, the six
 * "两学一做" lists with study sign-in, the weekly exam) and the surveys (问卷调查). Data: seed-study.json.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.rows;
import static server.ApiServer.str;

public class StudyActions {

	public static void register(final ApiServer s) {
		for (JsonObject q : s.list("qaQuestions")) {
			ApiServer.stampPageTime(q, "createdate");
		}
		for (JsonObject i : s.list("lxyzItems")) {
			ApiServer.stampPageTime(i, "createDate");
		}
		for (JsonObject e : s.list("lxyzExams")) {
			ApiServer.stampPageTime(e, "createTime");
		}
		for (JsonObject w : s.list("wjdc")) {
			ApiServer.stampPageTime(w, "createdate");
		}

		// 党建要闻: issues newest first, paged by currentPage/pageSize
		s.register("dirHistoryJson", r -> {
			List<JsonObject> all = new ArrayList<JsonObject>(s.list("studyNews"));
			all.sort((a, b) -> str(b, "update_time").compareTo(str(a, "update_time")));
			int size = Math.max(1, r.intParam("pageSize", ApiServer.PAGE_SIZE));
			int page = Math.max(1, r.intParam("currentPage", 1));
			JsonArray info = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				JsonObject issue = all.get(i).deepCopy();
				for (JsonObject c : rows(issue.getAsJsonArray("content"))) {
					c.addProperty("thumb_url", s.abs(str(c, "thumb_url")));
				}
				info.add(issue);
			}
			return ok(info);
		});

		// ---- questions and answers ----

		s.register("dirMobileQuestion", r -> {
			JsonObject m = s.member(r);
			boolean mine = r.intParam("questionType", 0) == 2;
			if (mine && m == null) {
				return needLogin();
			}
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject q : s.list("qaQuestions")) {
				if (!mine || str(m, "uuid").equals(str(q, "createUserId"))) {
					JsonObject v = pick(q, "uuid", "title", "createdate", "pageTime");
					v.addProperty("replyNum", q.getAsJsonArray("replies").size());
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getMobileQuestionDetail", r -> {
			JsonObject q = s.find("qaQuestions", "uuid", r.param("uuid"));
			if (q == null) {
				return fail("该问题不存在");
			}
			JsonObject asker = s.find("members", "uuid", str(q, "createUserId"));
			JsonObject d = pick(q, "uuid", "title", "content", "createdate");
			d.addProperty("createusername", str(asker, "nickName"));
			d.addProperty("pic50", s.abs(str(asker, "pic50")));
			d.addProperty("replyNum", q.getAsJsonArray("replies").size());
			JsonArray replies = new JsonArray();
			for (JsonObject rep : rows(q.getAsJsonArray("replies"))) {
				JsonObject oper = s.find("members", "uuid", str(rep, "operId"));
				JsonObject v = pick(rep, "uuid", "content", "issuedate");
				v.addProperty("operName", str(oper, "nickName"));
				v.addProperty("pic50", s.abs(str(oper, "pic50")));
				v.addProperty("praiseNum", rep.getAsJsonArray("praises").size());
				replies.add(v);
			}
			d.add("replyList", replies);
			return ok(d);
		});

		// type 1 ask (title, content), 2 reply (mainId, content), 3 report (mainId, content)
		s.register("addMobileQA", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			int type = r.intParam("type", 0);
			String content = trim(r.param("content"));
			if (type == 1) {
				String title = trim(r.param("title"));
				if (title.isEmpty()) {
					return fail("标题不能为空");
				}
				if (content.isEmpty()) {
					return fail("内容不能为空");
				}
				long t = nextTime(s.list("qaQuestions"));
				JsonObject q = new JsonObject();
				q.addProperty("uuid", newId());
				q.addProperty("title", title);
				q.addProperty("content", content);
				q.addProperty("createUserId", str(m, "uuid"));
				q.addProperty("createdate", now(t));
				q.addProperty("pageTime", t);
				q.add("replies", new JsonArray());
				q.add("reports", new JsonArray());
				s.db.getAsJsonArray("qaQuestions").add(q);
				return ok("发布成功", null);
			}
			if (type != 2 && type != 3) {
				return fail("参数错误: type");
			}
			JsonObject q = s.find("qaQuestions", "uuid", r.param("mainId"));
			if (q == null) {
				return fail("该问题不存在");
			}
			if (content.isEmpty()) {
				return fail("内容不能为空");
			}
			JsonObject o = new JsonObject();
			o.addProperty("uuid", newId());
			o.addProperty("operId", str(m, "uuid"));
			o.addProperty("content", content);
			o.addProperty("issuedate", now(System.currentTimeMillis()));
			if (type == 2) {
				o.add("praises", new JsonArray());
				q.getAsJsonArray("replies").add(o);
				return ok("回复成功", null);
			}
			q.getAsJsonArray("reports").add(o);
			return ok("举报成功", null);
		});

		s.register("addMobilePraise", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			for (JsonObject q : s.list("qaQuestions")) {
				for (JsonObject rep : rows(q.getAsJsonArray("replies"))) {
					if (str(rep, "uuid").equals(r.param("uuid"))) {
						JsonArray praises = rep.getAsJsonArray("praises");
						if (contains(praises, str(m, "uuid"))) {
							return fail("您已经赞过了");
						}
						praises.add(str(m, "uuid"));
						return ok("点赞成功", null);
					}
				}
			}
			return fail("该回复不存在");
		});

		// ---- 两学一做 ----

		s.register("dirLxyzmobileIndexNews", r -> {
			int type = r.intParam("lxyztype", 1);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject i : s.list("lxyzItems")) {
				if (i.get("type").getAsInt() == type) {
					JsonObject v = pick(i, "uuid", "title", "type", "createDate", "organName", "detailUrl", "pageTime");
					v.addProperty("picUrlBig", s.abs(str(i, "picUrlBig")));
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getAppLxyzportalDetail", r -> {
			JsonObject i = s.find("lxyzItems", "uuid", r.param("uuid"));
			if (i == null) {
				return fail("内容不存在");
			}
			JsonObject m = s.member(r);
			JsonObject d = pick(i, "uuid", "title", "content");
			d.addProperty("isSign", m != null && contains(i.getAsJsonArray("signs"), str(m, "uuid")) ? 1 : 0);
			return ok(d);
		});

		s.register("lxyzportalAppNewsStudySign", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject i = s.find("lxyzItems", "uuid", r.param("uuid"));
			if (i == null || !i.has("signs")) {
				return fail("内容不存在");
			}
			if (contains(i.getAsJsonArray("signs"), str(m, "uuid"))) {
				return fail("您已签到");
			}
			i.getAsJsonArray("signs").add(str(m, "uuid"));
			return ok("学习签到成功", null);
		});

		s.register("dirLxyzmobileExams", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject e : s.list("lxyzExams")) {
				items.add(pick(e, "uuid", "name", "createTime", "pageTime"));
			}
			return ApiServer.page(items, r);
		});

		s.register("getLxyzmobileExam", r -> {
			if (s.member(r) == null) {
				return needLogin();
			}
			JsonObject e = s.find("lxyzExams", "uuid", r.param("uuid"));
			return e == null ? fail("考试不存在") : ok(pick(e, "duration", "totalScore", "detailUrl", "questions"));
		});

		// ---- surveys ----

		s.register("dirWxAllWjdc", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject w : s.list("wjdc")) {
				items.add(pick(w, "uuid", "subject", "createdate", "pageTime"));
			}
			return ApiServer.page(items, r);
		});

		s.register("dirWxOneWjdc", r -> {
			JsonObject w = s.find("wjdc", "uuid", r.param("uuid"));
			return w == null ? fail("问卷不存在") : ok(pick(w, "uuid", "subject", "xz", "content", "detailUrl", "listTm"));
		});

		// xqlist[i].xxid answers row i of listTm (comma list for multi), checkuuids/checkcontents the "其他" texts,
		// xxms the subjective answer
		s.register("addWxOneWjdc", r -> {
			JsonObject w = s.find("wjdc", "uuid", r.param("wjdcId"));
			if (w == null) {
				return fail("问卷不存在");
			}
			String name = trim(r.param("dtrname")), phone = trim(r.param("dtrdh"));
			if (name.isEmpty()) {
				return fail("请输入姓名");
			}
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的联系方式");
			}
			List<JsonObject> tms = rows(w.getAsJsonArray("listTm"));
			JsonArray picks = new JsonArray();
			for (int i = 0; i < tms.size(); i++) {
				JsonObject tm = tms.get(i);
				if ("主观题".equals(str(tm, "lxString"))) {
					continue;
				}
				String xxid = r.param("xqlist[" + i + "].xxid");
				if (xxid == null || xxid.trim().isEmpty()) {
					return fail("请做完题目再提交");
				}
				List<String> ids = Arrays.asList(xxid.split(","));
				if ("单选题".equals(str(tm, "lxString")) && ids.size() > 1) {
					return fail("单选题只能选一项");
				}
				for (String id : ids) {
					boolean known = false;
					for (JsonObject xx : rows(tm.getAsJsonArray("listTmxx"))) {
						known |= id.equals(str(xx, "uuid"));
					}
					if (!known) {
						return fail("参数错误: " + id);
					}
					JsonObject p = new JsonObject();
					p.addProperty("tmId", str(tm, "uuid"));
					p.addProperty("xxid", id);
					picks.add(p);
				}
			}
			String[] others = trim(r.param("checkuuids")).split(",");
			String[] texts = trim(r.param("checkcontents")).split(",", -1);
			JsonArray otherTexts = new JsonArray();
			for (int i = 0; i < others.length; i++) {
				if (!others[i].isEmpty()) {
					JsonObject o = new JsonObject();
					o.addProperty("xxid", others[i]);
					o.addProperty("content", i < texts.length ? texts[i] : "");
					otherTexts.add(o);
				}
			}
			JsonObject a = new JsonObject();
			JsonObject m = s.member(r);
			a.addProperty("userId", m == null ? null : str(m, "uuid"));
			a.addProperty("dtrname", name);
			a.addProperty("dtrdh", phone);
			a.add("picks", picks);
			a.add("others", otherTexts);
			a.addProperty("xxms", trim(r.param("xxms")));
			a.addProperty("answerDate", now(System.currentTimeMillis()));
			w.getAsJsonArray("answers").add(a);
			return ok("提交成功", null);
		});
	}

	static String trim(String v) {
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	static boolean contains(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	/** A pageTime later than every item's (distinct cursors for paging). */
	static long nextTime(List<JsonObject> items) {
		long t = System.currentTimeMillis();
		for (JsonObject o : items) {
			t = Math.max(t, o.get("pageTime").getAsLong() + 1);
		}
		return t;
	}

	static String now(long t) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return fmt.format(new Date(t));
	}
}
