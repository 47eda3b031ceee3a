/*
 * Part of the API server stand-in: volunteer projects (志愿者服务项目, type 3/4) and the party members' service market
 * (党员服务超市, type 1/2): their service types, lists, detail, signing up and withdrawing. Registered by MeetingActions;
 * data in seed-meetings.json (serviceTypes, services with their attends).
 */
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class VolunteerActions {

	/** Detail text longer than this is sent as a summary with partFlag "1". */
	private static final int PART_LENGTH = 80;
	private static final String[] RUN_STATUS = { "", "招募中", "服务中", "已完结" };

	static void register(final ApiServer s) {
		for (JsonObject o : s.list("services")) {
			ApiServer.stampPageTime(o, "issueDate");
		}

		s.register("dirApiServiceTypes", r -> {
			JsonArray info = new JsonArray();
			for (JsonObject t : s.list("serviceTypes")) {
				if (str(t, "type").equals(r.param("type"))) {
					info.add(t.deepCopy());
				}
			}
			return ok(info);
		});

		// serviceType2: a sub type's uuid (or a top type's, meaning all its sub types); empty for all
		s.register("dirApiServiceItems", r -> {
			JsonObject me = s.member(r);
			String filter = r.param("serviceType2") == null ? "" : r.param("serviceType2").trim();
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject o : s.list("services")) {
				JsonObject sub = subType(s, str(o, "serviceTypeId"));
				if (str(o, "type").equals(r.param("type")) && (filter.isEmpty() || filter.equals(str(o, "serviceTypeId"))
						|| filter.equals(str(sub, "parent")))) {
					JsonObject v = pick(o, "uuid", "name", "issueDate", "status", "pageTime");
					v.addProperty("serviceName", str(sub, "name"));
					v.addProperty("picUrl", s.abs(str(o, "picUrl")));
					v.addProperty("runStatusName", RUN_STATUS[o.get("status").getAsInt()]);
					v.addProperty("attendStatusName", attend(o, me) != null ? "0" : "1");
					items.add(v);
				}
			}
			return ApiServer.page(items, r);
		});

		s.register("getApiServiceDetail", r -> {
			JsonObject o = s.find("services", "uuid", r.param("uuid"));
			if (o == null) {
				return fail("项目不存在");
			}
			JsonObject info = pick(o, "name", "content", "operName", "fromName", "duration", "memberNum",
					"memberNumLimit", "contactsName", "contactsPhone", "startDate", "endDate", "address");
			String content = str(o, "content");
			boolean part = content.length() > PART_LENGTH;
			info.addProperty("partFlag", part ? "1" : "0");
			info.addProperty("partContent", part ? content.substring(0, PART_LENGTH) + "…" : content);
			info.addProperty("serviceName", str(subType(s, str(o, "serviceTypeId")), "name"));
			int checked = 0;
			JsonArray attends = o.getAsJsonArray("attends");
			for (JsonObject a : ApiServer.rows(attends)) {
				checked += "1".equals(str(a, "status")) ? 1 : 0;
			}
			info.addProperty("signNum", String.valueOf(attends.size()));
			info.addProperty("checkedNumm", String.valueOf(checked));
			info.addProperty("unCheckNum", String.valueOf(attends.size() - checked));
			info.addProperty("runStatusName", RUN_STATUS[o.get("status").getAsInt()]);
			return ok(info);
		});

		s.register("addWxServiceAttend", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject o = s.find("services", "uuid", r.param("serviceId"));
			if (o == null) {
				return fail("项目不存在");
			}
			if (o.get("status").getAsInt() > 2) {
				return fail("该项目已结束");
			}
			if (attend(o, me) != null) {
				return fail("您已报名该项目");
			}
			JsonArray attends = o.getAsJsonArray("attends");
			if (attends.size() >= o.get("memberNumLimit").getAsInt()) {
				return fail("报名人数已满");
			}
			JsonObject a = new JsonObject();
			a.addProperty("userId", str(me, "uuid"));
			a.addProperty("status", "0");
			attends.add(a);
			return ok("报名成功，等待审核", null);
		});

		s.register("delWxServiceAttend", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject o = s.find("services", "uuid", r.param("serviceId"));
			JsonObject a = o == null ? null : attend(o, me);
			if (a == null) {
				return fail("您未报名该项目");
			}
			o.getAsJsonArray("attends").remove(a);
			return ok("已取消报名", null);
		});
	}

	/** My sign-up on the project, or null (also when not logged in). */
	private static JsonObject attend(JsonObject o, JsonObject me) {
		for (JsonObject a : ApiServer.rows(o.getAsJsonArray("attends"))) {
			if (me != null && str(me, "uuid").equals(str(a, "userId"))) {
				return a;
			}
		}
		return null;
	}

	/** The sub type with its name and its top type's uuid as "parent", or null. */
	private static JsonObject subType(ApiServer s, String uuid) {
		for (JsonObject t : s.list("serviceTypes")) {
			for (JsonObject sub : ApiServer.rows(t.getAsJsonArray("subTypes"))) {
				if (str(sub, "uuid").equals(uuid)) {
					JsonObject v = pick(sub, "uuid", "name");
					v.addProperty("parent", str(t, "uuid"));
					return v;
				}
			}
		}
		return null;
	}
}
