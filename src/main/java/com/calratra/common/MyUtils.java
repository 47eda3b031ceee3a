/*
 * Static helpers for screens that keep no state between calls: feedback for bad input, an error
 * toast built from an HttpBean, dial and SMS intents prefilled with a number, and the current time
 * as text.
 */
package com.calratra.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.zaldavan.eye.nsdjy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class MyUtils {

	/** 输入有误时左右晃动控件 */
	public static void shake(Activity activity, View view) {
		// Moves 0 to 10 px along x; CycleInterpolator(7) swings back and forth seven times within
		// the 700 ms and ends at 0, so the view jiggles and comes to rest where it started.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(700);
		shake.setInterpolator(new CycleInterpolator(7));
		view.startAnimation(shake);
	}

	/** Shows the server's message (otherData "desc"), or err_server when there is none. */
	public static void httpConnectFailToast(HttpBean bean) {
		Object desc = bean.getOtherData().get("desc");
		if (StringUtils.isNull(StringUtils.nullToString(desc))) {
			UIUtils.showToast(R.string.err_server);
		} else {
			UIUtils.showToast(desc.toString());
		}
	}

	/** 打电话: opens the dialer with the number. */
	public static void callPhoneByNumber(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtils.nullToString(number))));
	}

	/** 发短信: opens the messaging app addressed to the number. */
	public static void sendSMS(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils.nullToString(number))));
	}

	public static String getCurrentTimeToString(String pattern) {
		// Builds a new formatter on each call, so callers may pass any pattern; the current time
		// is formatted with the China locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
