/*
 * Holds two static helpers. One opens the comment reply screen for a CommentBean. The other checks
 * whether text is an 11-digit number that starts with 1 followed by a digit from 3 to 9.
 */
package com.calratra.dangjianyun;

import android.content.Context;
import android.content.Intent;

import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.ui.RewordCommentActivity;
import com.rl01.lib.base.utils.StringUtils;

import java.util.regex.Pattern;

public class DJYUtil {
	/**
	 * 回复
	 * 
	 * @param context
	 * @param bean
	 * @param title
	 * @param contentId
	 */
	public static void rewordComment(Context context, CommentBean bean,
			String title, String contentId) {
		// The bean is changed in place before it goes into the Intent, so the caller's object
		// keeps the new title and contentId as well.
		bean.setTitle(title);
		bean.setContentId(contentId);
		final Intent intent = new Intent(context, RewordCommentActivity.class);
		// NEW_TASK allows starting from a Context that is not an Activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_object", bean);
		context.startActivity(intent);
	}

	/**
	 * 校验手机号
	 */
	private static final Pattern phone = Pattern
			.compile("^1[3-9]\\d{9}$");

	/**
	 * 校验是否是手机号
	 * 
	 * @param phoneNum
	 * @return
	 */
	public static boolean isPhone(CharSequence phoneNum) {
		// phoneNum must not be null, because toString is called on it first. "13812345678"
		// matches, while "12812345678" and any 10-digit number fail.
		if (StringUtils.isNull(phoneNum.toString()))
			return false;
		else
			return phone.matcher(phoneNum).matches();
	}
}
