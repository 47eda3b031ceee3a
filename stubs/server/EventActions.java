/*
 * Part of the API server stand-in: area D events (日常活动): the list with its two filters, the detail, votes,
 * likes of entries, sign-up and its cancelling, comments. Data: list wxEvents of seed-study.json. eventType 1 vote,
 * 2 selection (entries are liked), 3 common (sign-up), 4 interest. runStatus follows the dates: "1" not begun,
 * "2" running, "3" ended.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.rows;
import static server.ApiServer.str;
import static server.StudyActions.contains;
import static server.StudyActions.trim;

public class EventActions {

	private static final String[] TYPE_NAMES = { "", "投票活动", "评选活动", "普通活动", "兴趣日常活动" };

	public static void register(final ApiServer s) {
		for (JsonObject e : s.list("wxEvents")) {
			ApiServer.stampPageTime(e, "beginDate");
		}

		s.register("dirWxEventInfoJson", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String type = trim(r.param("eventType"));
			boolean mine = r.intParam("eType", 1) == 2;
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject e : s.list("wxEvents")) {
				if ((type.isEmpty() || type.equals(str(e, "eventType"))) && (!mine || joined(e, m))) {
					JsonObject v = pick(e, "uuid", "title", "createOrganName", "beginDate", "endDate", "description", "pageTime");
					v.addProperty("eventTypeName", TYPE_NAMES[e.get("eventType").getAsInt()]);
					v.addProperty("picVisitUrl", s.abs(str(e, "picVisitUrl")));
					v.addProperty("runStatus", runStatus(e));
					v.addProperty("counter", count(e));
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getWxEventDetail", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject e = s.find("wxEvents", "uuid", r.param("uuid"));
			if (e == null) {
				return fail("活动不存在");
			}
			JsonObject d = pick(e, "title", "eventType", "createOrganName", "beginDate", "endDate", "description");
			d.addProperty("picVisitUrl", s.abs(str(e, "picVisitUrl")));
			d.addProperty("runStatus", runStatus(e));
			d.addProperty("joinFlag", joinFlag(e, m));
			d.addProperty("cacheCount", count(e));
			d.addProperty("realCount", e.getAsJsonArray("attends").size());
			JsonArray polls = new JsonArray();
			for (JsonObject p : rows(e.getAsJsonArray("pollList"))) {
				JsonObject v = pick(p, "uuid", "title", "userOrgan", "userName");
				v.addProperty("picUrl", s.abs(str(p, "picUrl")));
				v.addProperty("cacheVoteNum", p.get("baseVotes").getAsInt() + votes(e, str(p, "uuid")));
				polls.add(v);
			}
			d.add("pollList", polls);
			JsonArray comments = new JsonArray();
			List<JsonObject> newestFirst = rows(e.getAsJsonArray("comments"));
			Collections.reverse(newestFirst);
			for (JsonObject c : newestFirst) {
				JsonObject who = s.find("members", "uuid", str(c, "userId"));
				JsonObject v = pick(c, "content", "issueDate");
				v.addProperty("userName", str(who, "nickName"));
				v.addProperty("pic50", s.abs(str(who, "pic50")));
				comments.add(v);
			}
			d.add("comment", comments);
			return ok(d);
		});

		s.register("addWxCommonAttend", r -> attend(s, r, true));
		s.register("delWxCommonAttend", r -> attend(s, r, false));

		// checkeds: the chosen entry's uuid; anonymous "2" hides the voter's name
		s.register("addWxJoinVote", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject e = s.find("wxEvents", "uuid", r.param("eventId"));
			JsonObject refused = refuse(e, m, 1);
			if (refused != null) {
				return refused;
			}
			if (joined(e, m)) {
				return fail("您已投过票");
			}
			String poll = trim(r.param("checkeds"));
			if (!hasPoll(e, poll)) {
				return fail("请先选中一项");
			}
			e.getAsJsonArray("votes").add(vote(m, poll, "2".equals(r.param("anonymous"))));
			return ok("投票成功", null);
		});

		// a like of one entry of a selection, once per member and entry
		s.register("likeWorkForApp", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject e = s.find("wxEvents", "uuid", r.param("eventId"));
			JsonObject refused = refuse(e, m, 2);
			if (refused != null) {
				return refused;
			}
			String poll = trim(r.param("uuid"));
			if (!hasPoll(e, poll)) {
				return fail("作品不存在");
			}
			for (JsonObject v : rows(e.getAsJsonArray("votes"))) {
				if (str(m, "uuid").equals(str(v, "userId")) && poll.equals(str(v, "pollId"))) {
					return fail("您已点过赞");
				}
			}
			e.getAsJsonArray("votes").add(vote(m, poll, false));
			return ok("点赞成功", null);
		});

		s.register("addWxComment", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject e = s.find("wxEvents", "uuid", r.param("itemId"));
			if (e == null) {
				return fail("活动不存在");
			}
			String content = trim(r.param("content"));
			if (content.isEmpty()) {
				return fail("请填写内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("userId", str(m, "uuid"));
			c.addProperty("content", content);
			c.addProperty("issueDate", StudyActions.now(System.currentTimeMillis()));
			e.getAsJsonArray("comments").add(c);
			return ok("评论成功", null);
		});
	}

	private static JsonObject attend(ApiServer s, Request r, boolean join) {
		JsonObject m = s.member(r);
		if (m == null) {
			return needLogin();
		}
		JsonObject e = s.find("wxEvents", "uuid", r.param("eventId"));
		JsonObject refused = refuse(e, m, 3);
		if (refused != null) {
			return refused;
		}
		JsonArray attends = e.getAsJsonArray("attends");
		boolean in = contains(attends, str(m, "uuid"));
		if (join) {
			if (in) {
				return fail("您已报名");
			}
			attends.add(str(m, "uuid"));
			return ok("报名成功", null);
		}
		if (!in) {
			return fail("您尚未报名");
		}
		for (int i = 0; i < attends.size(); i++) {
			if (attends.get(i).getAsString().equals(str(m, "uuid"))) {
				attends.remove(i);
				break;
			}
		}
		return ok("取消成功", null);
	}

	/** Why m may not take part in e (of the given eventType) now, or null. */
	private static JsonObject refuse(JsonObject e, JsonObject m, int type) {
		if (e == null || e.get("eventType").getAsInt() != type) {
			return fail("活动不存在");
		}
		if (!allowed(e, m)) {
			return fail("您无权限参加此活动");
		}
		String status = runStatus(e);
		return "1".equals(status) ? fail("活动尚未开始") : "3".equals(status) ? fail("活动已结束") : null;
	}

	private static boolean allowed(JsonObject e, JsonObject m) {
		String org = str(e, "organCode");
		return org == null || org.equals(str(m, "organCode"));
	}

	/** "1" can join, "2" no right, "3" ended, "4" joined (signed up, or voted in a vote). */
	private static String joinFlag(JsonObject e, JsonObject m) {
		if (!allowed(e, m)) {
			return "2";
		}
		if ("3".equals(runStatus(e))) {
			return "3";
		}
		int type = e.get("eventType").getAsInt();
		return (type == 1 || type == 3) && joined(e, m) ? "4" : "1";
	}

	/** m signed up, voted or liked an entry. */
	private static boolean joined(JsonObject e, JsonObject m) {
		if (contains(e.getAsJsonArray("attends"), str(m, "uuid"))) {
			return true;
		}
		for (JsonObject v : rows(e.getAsJsonArray("votes"))) {
			if (str(m, "uuid").equals(str(v, "userId"))) {
				return true;
			}
		}
		return false;
	}

	/** People taking part: those signed up, plus distinct voters. */
	private static int count(JsonObject e) {
		List<String> people = new ArrayList<String>();
		for (JsonObject v : rows(e.getAsJsonArray("votes"))) {
			if (!people.contains(str(v, "userId"))) {
				people.add(str(v, "userId"));
			}
		}
		return people.size() + e.getAsJsonArray("attends").size();
	}

	private static int votes(JsonObject e, String poll) {
		int n = 0;
		for (JsonObject v : rows(e.getAsJsonArray("votes"))) {
			n += poll.equals(str(v, "pollId")) ? 1 : 0;
		}
		return n;
	}

	private static boolean hasPoll(JsonObject e, String poll) {
		for (JsonObject p : rows(e.getAsJsonArray("pollList"))) {
			if (str(p, "uuid").equals(poll)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject vote(JsonObject m, String poll, boolean anonymous) {
		JsonObject v = new JsonObject();
		v.addProperty("userId", str(m, "uuid"));
		v.addProperty("pollId", poll);
		v.addProperty("anonymous", anonymous);
		return v;
	}

	/** "1" before beginDate, "3" after the end of endDate, else "2" (dates are China time). */
	static String runStatus(JsonObject e) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		long now = System.currentTimeMillis();
		try {
			if (now < fmt.parse(str(e, "beginDate")).getTime()) {
				return "1";
			}
			return now >= fmt.parse(str(e, "endDate")).getTime() + 24L * 3600 * 1000 ? "3" : "2";
		} catch (ParseException ex) {
			return "2";
		}
	}
}
