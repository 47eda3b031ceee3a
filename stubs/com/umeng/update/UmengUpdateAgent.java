// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): there is no update service here,
// so checking for an update finds none.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
