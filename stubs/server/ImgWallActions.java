/*
 * Part of the API server stand-in: photo wall (留影墙) actions. addApiImgWall stores one uploaded picture of a column
 * in db list "imgwall" (picUrl kept as the server path "/img/..."; write it out with ApiServer.abs).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.ApiServer.fail;
import static server.ApiServer.needLogin;
import static server.ApiServer.ok;
import static server.ApiServer.str;

public class ImgWallActions {

	public static void register(final ApiServer s) {
		// multipart: file pic, fields columnId and content; sessionid in the query
		s.register("addApiImgWall", r -> {
			JsonObject m = s.member(r);
			if (m == null) {
				return needLogin();
			}
			String columnId = r.param("columnId");
			if (columnId == null || columnId.trim().isEmpty() || "null".equals(columnId)) {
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
			o.addProperty("voteNum", 0);
			o.addProperty("voteFlag", 0);
			o.addProperty("userId", str(m, "uuid"));
			o.addProperty("issueDate", fmt.format(new Date(t)));
			o.addProperty("pageTime", t);
			s.db.getAsJsonArray("imgwall").add(o);
			return ok("上传成功", new JsonPrimitive(s.abs(path)));
		});
	}
}
