/*
 * Lazily creates one shared instance backed by SharedPreferences named after the application
 * package, and reads or writes the login account under the "loginAccount" key. getInstance ignores
 * its Context argument; the preferences always come from the application instance.
 */
package com.calratra.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.rl01.lib.base.BaseApplication;

/**
 * 本地数据存储
 */
public class MyPreference {

	/** 本地数据存储对象 */
	private static MyPreference prefer = null;

	/** 采用私有变量，用于保存类参数 */
	private SharedPreferences settings;

	/** 构造方法采用私有化定义，防止其他地方进行初始化 */
	private MyPreference() {
		settings = BaseApplication.getInstance().getSharedPreferences(
				BaseApplication.getPackName(), Context.MODE_APPEND);
	}

	/** 初始化本地数据对象 */
	public static MyPreference getInstance(Context context) {
		if (prefer == null) {
			prefer = new MyPreference();
		}

		return prefer;
	}

	/** 初始化本地数据对象 */
	public static MyPreference getInstance() {
		return getInstance(BaseApplication.getInstance());
	}

	/* 获取当前登陆用户的账户信息 */
	public String getLoginUserAccount() {
		// Returns an empty string when no account has been stored.
		return settings.getString("loginAccount", "");
	}

	public void storeLoginUserAccount(String loginAccount) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("loginAccount", loginAccount);
		// commit writes synchronously before returning.
		editor.commit();

	}

}
