/*
 * Keeps a few app settings in one SharedPreferences file, named by BaseApplication.getPackName()
 * and opened through BaseApplication's context. A single shared instance is created on first
 * request, and each setting has a matching store and get method under a fixed key. Every store
 * method opens an editor, writes one key and calls commit, which writes synchronously before
 * returning. Getters fall back to fixed defaults when a key is absent.
 */
package com.rl01.lib.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rl01.lib.base.BaseApplication;

public class PreferUtils {
	private static PreferUtils prefer = null;
	private SharedPreferences settings = null;

	private PreferUtils() {
		settings = BaseApplication.getInstance().getSharedPreferences(
				BaseApplication.getPackName(), Context.MODE_APPEND);
	}

	/**
	 * The first call creates the instance and later calls return that same object; ctx is not
	 * passed to the constructor.
	 */
	public static PreferUtils getInstance(Context ctx) {
		if (prefer == null)
			prefer = new PreferUtils();
		return prefer;
	}

	public static PreferUtils getInstance() {
		return getInstance(BaseApplication.getInstance());
	}

	/** 设置风格 */
	public void storeAppStyle(String appstyleName) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("app_style_new", appstyleName);
		editor.commit();
	}

	/** 获取风格 */
	public int getAppStyle() {
		// Turns the stored style name into a drawable id, starting from "base_bg" when nothing has
		// been stored.
		String name = settings.getString("app_style_new", "base_bg");
		int styleId = -1;
		try {
			styleId = BaseApplication.getChildDrawableId(name);
		} catch (Exception e) {
		}

		// If the lookup threw, styleId is still -1, and a lookup result of zero or less is treated
		// the same way; either case falls back to the "base_bg" drawable id.
		if (styleId <= 0) {
			styleId = BaseApplication.getChildDrawableId("base_bg");
		}

		return styleId;
	}

	/** 存储时间间隔 */
	public void storeTimeDuration(long timeDuration) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("calratra_TimeDuration", timeDuration);
		editor.commit();
	}

	/** 获取时间间隔 */
	public long getTimeDuration() {
		// Returns -1 when no duration has been stored under this key.
		return settings.getLong("calratra_TimeDuration", -1L);
	}

	/** 存储版本 */
	public void storeVersion(String version) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("apk_version", version);
		editor.commit();
	}

	/** 获取版本 */
	public String getVersion() {
		return settings.getString("apk_version", "1.0.0.1");
	}

	public void storeWoAnTimeDuration(long timeDuration) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("woan_TimeDuration", timeDuration);
		editor.commit();
	}

	public long getWoAnTimeDuration() {
		return settings.getLong("woan_TimeDuration", -1L);
	}

	/** 获取别名状态 */
	public boolean getAliasStauts() {
		return settings.getBoolean("alias_002", false);
	}

	/** 设置别名状态 */
	public void setAliasStauts(boolean result) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("alias_002", result);
		editor.commit();
	}

	/** 存储用户别名 */
	public void storeAlias(String alias) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("alias_d", alias);
		editor.commit();
	}

	/** 获取用户别名 */
	public String getAlias() {
		// Returns an empty string when no alias has been stored, which a caller cannot tell apart
		// from a stored empty alias.
		return settings.getString("alias_d", "");
	}
}
