package com.calratra.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式 (SimpleDateFormat is not thread safe: use on the main thread).
 */
public class DateUtil {

	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
}
