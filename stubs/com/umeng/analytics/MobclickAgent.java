// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
