/*
 * Shows toasts from any thread, reads string resources, finishes an activity, records how far the
 * server clock is from the local one using an HTTP reply's Date header, and sorts the active
 * network into the shared HttpConfig fields. The resource and single-argument toast methods go
 * through BaseApplication.getInstance(), so they need the application object to exist first.
 */
package com.rl01.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.net.HttpConfig;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.utils.DateUtils;

/**
 * 界面工具: 提示, 资源文字, 退出, 网络状态.
 */
public class UIUtils {

	public static void showToast(int resId) {
		// Resolves the text through the application context, then takes the same main-thread path
		// as a plain string.
		showToast(getString(resId));
	}

	public static void showToast(String text) {
		showToast(BaseApplication.getInstance(), text, false);
	}

	/** longTime: Toast.LENGTH_LONG instead of LENGTH_SHORT. Safe to call off the main thread. */
	public static void showToast(final Context ctx, final String text, final boolean longTime) {
		// The parameters are final because this anonymous Runnable captures them and may run later
		// on another thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast is shown at once. From any other thread it is posted to the
		// main looper, because a Toast has to be created on a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static String getString(int resId) {
		return BaseApplication.getInstance().getString(resId);
	}

	/** 退出: closes the given screen (the tab host), which leaves the app. */
	public static void doBackFalse(Context ctx) {
		if (ctx instanceof Activity) {
			((Activity) ctx).finish();
		}
	}

	/** Stores server time minus local time, from the reply's Date header. */
	public static void doTime(HttpResponse response, String url) {
		Header header = response.getFirstHeader("Date");
		// A reply without a Date header gives a null date, and nothing is stored.
		Date date = header == null ? null : DateUtils.parseDate(header.getValue());
		if (date != null) {
			// A positive value means the server is ahead. For example, a server Date of 12:00:05
			// against a local 12:00:00.000 stores 5000 ms. The header has one-second resolution,
			// so the offset is only that precise.
			long duration = date.getTime() - System.currentTimeMillis();
			PreferUtils.getInstance().storeTimeDuration(duration);
			logger.d("server time duration " + duration + " ms (" + url + ")");
		}
	}

	/** Sets HttpConfig.IS_CONNECTED and NET_TYPE (0 none, 1 wifi, 2 2g, 3 3g or better). */
	public static void getNetworkInfo(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, counts as offline.
			HttpConfig.IS_CONNECTED = info != null && info.isConnected();
			if (!HttpConfig.IS_CONNECTED) {
				HttpConfig.NET_TYPE = "0";
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				HttpConfig.NET_TYPE = "1";
			} else {
				// Only the listed mobile subtypes count as "2". Every other subtype, unknown ones
				// included, falls to "3".
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					HttpConfig.NET_TYPE = "2";
					break;
				default:
					HttpConfig.NET_TYPE = "3";
				}
			}
		} catch (Exception e) {
			// An exception is only logged. The fields keep whatever value was last assigned,
			// possibly from before this call.
			logger.e(e);
		}
	}
}
