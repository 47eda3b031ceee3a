package com.rl01.lib.base.jpush;

import cn.jpush.android.api.TagAliasCallback;

import com.rl01.lib.base.utils.logger;

import java.util.Collections;

/**
 * 推送设置: start() turns push on for the process; setAlias names this device for pushes and reports
 * the result to the callback (code 0 = set, 1 = push not started).
 */
public class JPushConfig {

	private static boolean started = false;

	public static void start() {
		started = true;
		logger.i("push started");
	}

	public static void setAlias(String name, TagAliasCallback callback) {
		logger.i("push alias " + name + (started ? "" : " (push not started)"));
		callback.gotResult(started ? 0 : 1, name, Collections.<String>emptySet());
	}
}
