/*
 * Part of the API server stand-in: photo wall (留影墙) actions. Columns in db list "imgwallColumns", pictures in
 * "imgwall" (picUrl kept as the server path "/img/..."; written out with ApiServer.abs), votes in "imgwallVotes"
 * {imageId, userId}; data from seed-imgwall.json. Comments on a picture are MeetingActions' (modelId 7).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import static server.ApiServer.str;

public class ImgWallActions {

	public static void register(final ApiServer s) {
		for (JsonObject o : s.list("imgwall")) {
			ApiServer.stampPageTime(o, "issueDate");
		}

		s.register("dirApiImgWallColumn", r -> {
			JsonArray info = new JsonArray();
			for (JsonObject c : s.list("imgwallColumns")) {
				info.add(c.deepCopy());
			}
			return ok(info);
		});

		// a column's pictures, newest first, paged by pageTime; searchApiImgWall keeps those whose text has keyWord
		s.register("dirApiImgWallPics", r -> pics(s, r, null));
		s.register("searchApiImgWall", r -> {
			String key = r.param("keyWord") == null ? "" : r.param("keyWord").trim();
			return key.isEmpty() || "null".equals(key) ? fail("请输入搜索关键字") : pics(s, r, key);
		});

		// my pictures of every column (the app sends columnId "null")
		s.register("dirApiMyImgs", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			String col = r.param("columnId");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject o : s.list("imgwall")) {
				if (str(me, "uuid").equals(str(o, "userId"))
						&& (col == null || col.isEmpty() || "null".equals(col) || col.equals(str(o, "columnId")))) {
					items.add(view(s, o, me));
				}
			}
			return ApiServer.page(items, r);
		});

		// one vote per member and picture; info is the new count
		s.register("voteApiImgWall", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject o = s.find("imgwall", "uuid", r.param("imageId"));
			if (o == null) {
				return fail("图片不存在");
			}
			if (voted(s, o, me)) {
				return fail("已经赞过");
			}
			JsonObject v = new JsonObject();
			v.addProperty("imageId", str(o, "uuid"));
			v.addProperty("userId", str(me, "uuid"));
			s.list("imgwallVotes");
			s.db.getAsJsonArray("imgwallVotes").add(v);
			return ok("点赞成功", new JsonPrimitive(String.valueOf(votes(s, o))));
		});

		s.register("getApiImgWallDetail", r -> {
			JsonObject o = s.find("imgwall", "uuid", r.param("imageId"));
			if (o == null) {
				return fail("图片不存在");
			}
			JsonObject me = s.member(r);
			JsonObject info = view(s, o, me);
			info.addProperty("content", str(o, "content"));
			info.addProperty("issueDate", str(o, "issueDate"));
			info.addProperty("delFlag", me != null && str(me, "uuid").equals(str(o, "userId")) ? 1 : 0);
			info.addProperty("commentNum", String.valueOf(comments(s, o).size()));
			return ok(info);
		});

		// deletes my picture with its votes and comments
		s.register("delApiImgWall", r -> {
			JsonObject me = s.member(r);
			if (me == null) {
				return needLogin();
			}
			JsonObject o = s.find("imgwall", "uuid", r.param("imageId"));
			if (o == null) {
				return fail("图片不存在");
			}
			if (!str(me, "uuid").equals(str(o, "userId"))) {
				return fail("只能删除自己的图片");
			}
			s.db.getAsJsonArray("imgwall").remove(o);
			for (JsonObject v : s.list("imgwallVotes")) {
				if (str(o, "uuid").equals(str(v, "imageId"))) {
					s.db.getAsJsonArray("imgwallVotes").remove(v);
				}
			}
			for (JsonObject c : comments(s, o)) {
				s.db.getAsJsonArray("comments").remove(c);
			}
			return ok("删除成功", null);
		});

		// multipart: file pic, fields columnId and content; sessionid in the query
		s.register("addApiImgWall", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String columnId = r.param("columnId");
			if (s.find("imgwallColumns", "uuid", columnId) == null) {
				return fail("请选择栏目");
			}
			Request.Part p = r.files.get("pic");
			if (p == null || p.data.length == 0) {
				return fail("请选择图片");
			}
			String ext = p.filename != null && p.filename.toLowerCase().endsWith(".png")
					|| "image/png".equals(p.contentType) ? "png" : "jpg";
			String path = s.keepImage(p.data, ext);
			long t = System.currentTimeMillis();
			for (JsonObject o : s.list("imgwall")) {
				t = Math.max(t, o.get("pageTime").getAsLong() + 1); // distinct cursors for paging
			}
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			JsonObject o = new JsonObject();
			o.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
			o.addProperty("columnId", columnId);
			o.addProperty("picUrl", path);
			o.addProperty("content", r.param("content") == null ? "" : r.param("content"));
			o.addProperty("userId", str(m, "uuid"));
			o.addProperty("issueDate", fmt.format(new Date(t)));
			o.addProperty("pageTime", t);
			s.db.getAsJsonArray("imgwall").add(o);
			return ok("上传成功", new JsonPrimitive(s.abs(path)));
		});
	}

	private static JsonObject pics(ApiServer s, Request r, String key) {
		String col = r.param("columnId");
		if (s.find("imgwallColumns", "uuid", col) == null) {
			return fail("栏目不存在");
		}
		JsonObject me = s.member(r);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : s.list("imgwall")) {
			if (col.equals(str(o, "columnId")) && (key == null || String.valueOf(str(o, "content")).contains(key))) {
				items.add(view(s, o, me));
			}
		}
		return ApiServer.page(items, r);
	}

	/** A picture as the grids read it: voteFlag 1 voted by me, 2 nobody logged in, 0 not yet voted. */
	private static JsonObject view(ApiServer s, JsonObject o, JsonObject me) {
		JsonObject v = new JsonObject();
		v.addProperty("uuid", str(o, "uuid"));
		v.addProperty("picUrl", s.abs(str(o, "picUrl")));
		v.addProperty("voteNum", votes(s, o));
		v.addProperty("voteFlag", me == null ? 2 : voted(s, o, me) ? 1 : 0);
		v.add("pageTime", o.get("pageTime"));
		return v;
	}

	private static int votes(ApiServer s, JsonObject o) {
		int n = 0;
		for (JsonObject v : s.list("imgwallVotes")) {
			n += str(o, "uuid").equals(str(v, "imageId")) ? 1 : 0;
		}
		return n;
	}

	private static boolean voted(ApiServer s, JsonObject o, JsonObject me) {
		for (JsonObject v : s.list("imgwallVotes")) {
			if (str(o, "uuid").equals(str(v, "imageId")) && str(me, "uuid").equals(str(v, "userId"))) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> comments(ApiServer s, JsonObject o) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : s.list("comments")) {
			if ("7".equals(str(c, "modelId")) && str(o, "uuid").equals(str(c, "itemId"))) {
				l.add(c);
			}
		}
		return l;
	}
}
