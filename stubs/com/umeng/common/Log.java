// Stand-in for the Umeng SDK's com.umeng.common.Log: its switch for the SDK's own logging.
package com.umeng.common;

public class Log {

	public static boolean LOG = false;
}
