/*
 * Part of the API server stand-in: area E chat actions (the member's chat groups with unread counts, a group's
 * introduction, a group's message history). The messages themselves arrive over the chat relay (ChatRelay), which
 * keeps them in chatMessages through add(...).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.pick;
import static server.ApiServer.str;

public class ChatActions {

	public static void register(final ApiServer s) {
		for (JsonObject m : s.list("chatMessages")) {
			ApiServer.stampPageTime(m, "send_date");
		}

		s.register("dirApiChatGroup", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonArray info = new JsonArray();
			for (JsonObject g : s.list("chatGroups")) {
				if (isMember(g, m)) {
					JsonObject v = pick(g, "uuid", "name", "partDescription", "issueDate");
					v.addProperty("pic50", s.abs(str(g, "pic50")));
					v.addProperty("unReadCount", unread(s, g, str(m, "uuid")));
					info.add(v);
				}
			}
			return ok(info);
		});

		s.register("getApiChatGroup", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject g = s.find("chatGroups", "uuid", r.param("uuid"));
			if (g == null || !isMember(g, m)) {
				return fail("群组不存在");
			}
			JsonObject v = pick(g, "name", "organName", "issueDate", "description");
			v.addProperty("pic50", s.abs(str(g, "pic50")));
			v.addProperty("memberCount", String.valueOf(g.getAsJsonArray("members").size()));
			return ok(v);
		});

		s.register("dirApiHistoryMessage", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			JsonObject g = s.find("chatGroups", "uuid", r.param("groupId"));
			if (g == null || !isMember(g, m)) {
				return fail("您不在该群组中");
			}
			return ApiServer.page(history(s, g), r);
		});
	}

	/** The group's stored messages as the app reads them (dirApiHistoryMessage's items and the relay's history lines). */
	static List<JsonObject> history(ApiServer s, JsonObject group) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject msg : s.list("chatMessages")) {
			if (str(group, "uuid").equals(str(msg, "groupId"))) {
				items.add(view(s, msg));
			}
		}
		return items;
	}

	static boolean isMember(JsonObject group, JsonObject member) {
		for (JsonElement e : group.getAsJsonArray("members")) {
			if (e.getAsString().equals(str(member, "uuid"))) {
				return true;
			}
		}
		return false;
	}

	/** Messages of the others newer than what the member has read. */
	private static int unread(ApiServer s, JsonObject group, String uuid) {
		long read = group.getAsJsonObject("reads").has(uuid) ? group.getAsJsonObject("reads").get(uuid).getAsLong() : 0;
		int n = 0;
		for (JsonObject msg : s.list("chatMessages")) {
			if (str(group, "uuid").equals(str(msg, "groupId")) && !uuid.equals(str(msg, "id"))
					&& msg.get("pageTime").getAsLong() > read) {
				n++;
			}
		}
		return n;
	}

	/** The member has seen the group's messages up to now. */
	static void markRead(ApiServer s, JsonObject group, JsonObject member) {
		long last = 0;
		for (JsonObject msg : s.list("chatMessages")) {
			if (str(group, "uuid").equals(str(msg, "groupId"))) {
				last = Math.max(last, msg.get("pageTime").getAsLong());
			}
		}
		group.getAsJsonObject("reads").addProperty(str(member, "uuid"), last);
	}

	/** Keeps a message the member sent to the group; answers it. */
	static JsonObject add(ApiServer s, JsonObject group, JsonObject member, int msgType) {
		long t = System.currentTimeMillis();
		for (JsonObject msg : s.list("chatMessages")) {
			t = Math.max(t, msg.get("pageTime").getAsLong() + 1);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JsonObject msg = new JsonObject();
		msg.addProperty("msg_id", "m" + t);
		msg.addProperty("groupId", str(group, "uuid"));
		msg.addProperty("id", str(member, "uuid"));
		msg.addProperty("send_person", str(member, "realName"));
		msg.addProperty("pic", str(member, "pic50"));
		msg.addProperty("send_date", fmt.format(new Date(t)));
		msg.addProperty("msgType", msgType);
		msg.addProperty("pageTime", t);
		s.db.getAsJsonArray("chatMessages").add(msg);
		return msg;
	}

	/** A message as the app reads it (dirApiHistoryMessage's info items and the relay's lines). */
	static JsonObject view(ApiServer s, JsonObject msg) {
		JsonObject v = pick(msg, "msg_id", "id", "send_person", "send_date", "msgType", "send_ctn", "recordTime", "pageTime");
		v.addProperty("pic", s.abs(str(msg, "pic")));
		if (msg.has("record_path")) {
			v.addProperty("record_path", s.abs(str(msg, "record_path")));
		}
		return v;
	}
}
