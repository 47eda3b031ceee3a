/*
 * Static helpers that ask the system input-method service to show or hide the on-screen keyboard
 * for a given view.
 */
package com.calratra.dangjianyun.ui.find.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class CommonUtils {

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
		// hideSoftInput below.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the view's window token, so the view has to be attached to a
		// window. Flag 0 requests no extra hide behaviour.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
