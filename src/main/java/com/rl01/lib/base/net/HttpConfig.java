package com.rl01.lib.base.net;

import android.os.Build;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;

/**
 * 网络请求的公共设置: 请求头的取值, 网络状态, 以及服务器地址.
 * The JVM system property djy.server (e.g. http://127.0.0.1:8086) names the one server behind all the
 * placeholder hosts in the code; see {@link #serverUrl(String)}.
 */
public class HttpConfig {

	/** 网络类型：0=无、1=wifi、2=2g、3=3g, set by UIUtils.getNetworkInfo */
	public static String NET_TYPE = "0";
	public static boolean IS_CONNECTED = true;

	/**
	 * With djy.server set, an http(s) URL goes to that server keeping its path and query;
	 * otherwise (or for other URLs) it is returned as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("djy.server");
		if (StringUtils.isNull(server) || url == null || !url.matches("(?i)https?://.*")) {
			return url;
		}
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		return server.replaceAll("/+$", "") + (slash < 0 ? "" : url.substring(slash));
	}

	public static String getNET_TYPE() {
		return NET_TYPE;
	}

	/** Re-reads the network state, so a change after start is seen. */
	public static boolean getIS_CONNECTED() {
		UIUtils.getNetworkInfo(BaseApplication.getInstance());
		return IS_CONNECTED;
	}

	public static String getChannelConfig() {
		return BaseApplication.getInstance().getChannelConfig();
	}

	public static String getUserAgent() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}

	public static String getAppVersionName() {
		return BaseApplication.getInstance().getVersionName();
	}

	public static String isSupAudio() {
		return "1";
	}

	public static String serialNumber() {
		return StringUtils.nullToString(Build.SERIAL);
	}

	public static String allOrShort() {
		return "all";
	}

	/** 机型能力集, also the HTTP client's User-Agent, so never null. */
	public static String modelsAbility() {
		return "Android/" + Build.VERSION.SDK_INT + "/" + StringUtils.nullToString(Build.MODEL);
	}

	public static String customerType() {
		return "android";
	}

	/** 移动接入是否需要定位 (string support_location). */
	public static boolean getAutoUploadLocation() {
		try {
			return BaseApplication.supportLocation();
		} catch (Exception e) {
			return false;
		}
	}
}
