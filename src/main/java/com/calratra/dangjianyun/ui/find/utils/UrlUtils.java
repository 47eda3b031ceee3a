/*
 * Wraps every web address that Patterns.WEB_URL finds in a URLSpan, leaving the text itself
 * unchanged, and returns the spannable text for a TextView.
 */
package com.calratra.dangjianyun.ui.find.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 把正文中的网址变成可点击的链接
 */
public class UrlUtils {

	public static CharSequence formatUrlString(String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		Matcher matcher = Patterns.WEB_URL.matcher(content);
		while (matcher.find()) {
			String url = matcher.group();
			if (!url.toLowerCase().startsWith("http")) {
				url = "http://" + url;
			}
			builder.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
