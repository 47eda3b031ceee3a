/*
 * Holds one shared Gson instance: getGson hands it out, and both helpers pass straight to its
 * fromJson, one by a runtime Type, one by a Class.
 */
package com.calratra.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 转换
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	/** type: e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType() */
	public static <T> T json2Collection(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static <T> T json2T(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
