/*
 * Shared configuration: mutable static switches for UI customisation, logging and exit support,
 * plus constant resource names, the play-finished marker, the message-service broadcast action and
 * web content type settings.
 */
package com.rl01.lib.base;

public class BaseConfig {
	
	public static boolean IS_CUSTOMER_BACKBTN = true;
	public static boolean IS_CUSTOMER_BG = false;
	public static boolean IS_CUSTOMER_TITLE_BG = true;
	public static boolean IS_LOG_OUT = true;
	public static boolean SUPPORT_EXIT = false;
	public static boolean IS_SHOW_ACTIONBAR_LOGO = false;
	
	public static final String BASE_WINDOW_BG = "base_bg";
	public static final String BASE_ACTION_BAR_BG = "v_titlebar_bg";
	public static final String BASE_ACTION_BAR_BACKBTN = "go_back";
	
	/**
	 * Value stored in play history for a completed video; setPlayHistory never overwrites it.
	 */
	public static final String PLAY_OVER = "over";
	public static final String SUPER_KEY = "SUPER_KEY_PLACEHOLDER";
	public static final String ACTION_START_MESG_SERVICE = "com.zaldavan.comm.action.start_mesg_service";
	public static final String MIME_TYPE = "text/html";
	public static final String ENCODING = "utf-8";
}
