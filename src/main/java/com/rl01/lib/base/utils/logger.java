/*
 * Forwards each message to android.util.Log under one fixed tag, turning any object, null
 * included, into text with String.valueOf. Only e() also passes a Throwable's stack trace.
 */
package com.rl01.lib.base.utils;

import android.util.Log;

/**
 * 日志 (tag "rl01"). A Throwable is logged with its stack trace.
 */
public class logger {

	private static final String TAG = "rl01";

	public static void v(Object msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void d(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(Object msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(TAG, String.valueOf(msg), (Throwable) msg);
		} else {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
