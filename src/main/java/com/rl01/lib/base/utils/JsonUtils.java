package com.rl01.lib.base.utils;

import org.json.JSONObject;

/**
 * JSON 取值: a missing or null field gives 0 or "".
 */
public class JsonUtils {

	public static int getInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}

	public static long getLong(JSONObject json, String key) {
		return json.optLong(key, 0L);
	}

	public static String getString(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key, "");
	}

	/** Strips a byte order mark and anything before the first '{' of a reply body. */
	public static String string2json(String data) {
		int start = data.indexOf('{');
		return start < 0 ? data.trim() : data.substring(start).trim();
	}
}
