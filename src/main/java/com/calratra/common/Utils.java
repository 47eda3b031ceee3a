/*
 * Small helpers: hiding the soft keyboard for the focused view, building a file name from the
 * stored UUID and a timestamp, and opening a URL through the system VIEW intent.
 */
package com.calratra.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.calratra.dangjianyun.DJYPrefer;

/**
 * 常用方法集合
 */
public class Utils {

	/** 隐藏系统键盘 */
	public static void hideInputMethod(Activity cxt) {

		InputMethodManager imm = (InputMethodManager) cxt
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (imm.isActive() && cxt.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(cxt.getCurrentFocus().getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}

	}
	
	/** 获取唯一文件名：UUID + 精确到毫秒的时间戳 */
	
	public static String getDefaultFileName() {
		// The name is the stored UUID, an underscore, then the current time in the pattern passed
		// below.
		String defauleFileName = DJYPrefer.getInstance().getUuid() + "_" ;
		
		defauleFileName += MyUtils.getCurrentTimeToString("yyyyMMddHHmmssS");
	
		return defauleFileName;
	}
	
    /**
     * 使用系统浏览器打开链接
     */
    public static void useSystemBrowser(Context context, String url) {
	Intent intent = new Intent();
	intent.setAction("android.intent.action.VIEW");
	Uri content_url = Uri.parse(url);
	intent.setData(content_url);
	// The link opens in whichever app handles a VIEW intent for this URI.
	context.startActivity(intent);
    }


	
}
