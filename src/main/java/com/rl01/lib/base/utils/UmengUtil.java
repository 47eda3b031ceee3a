/*
 * Static helpers that pass calls through to the Umeng feedback and analytics SDK, taking the
 * caller's Context. One method turns on notification-bar alerts for new feedback replies, and
 * another opens the feedback screen with its back button shown. onCreate switches on SDK debug
 * mode, registers error reporting for the context and requests an update of online parameters.
 */
package com.rl01.lib.base.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.HashMap;

/**
 * 友盟帮助类
 * 
 */
public class UmengUtil {

	public static final boolean UMENGFLAG = false;

	/** 收到新消息在通知栏上显示 */
	public static void userFeedBackNotification(Context mContext) {
		// NotificationBar makes replies to user feedback show up as notification-bar notices.
		UMFeedbackService.enableNewReplyNotification(mContext,
				NotificationType.NotificationBar);
	}

	/** 反馈界面，回退按钮显示 */
	public static void userFeedBack(Context mContext) {
		// The back-button flag is set before the screen opens, so it is already in place when the
		// SDK launches the feedback screen.
		UMFeedbackService.setGoBackButtonVisible();
		// Launch the conversation
		UMFeedbackService.openUmengFeedbackSDK(mContext);
	}

	/** 实时错误反馈，更新在线参数 */
	public static void onCreate(Context mContext) {
		// Debug mode is turned on here without any condition, before error reporting and the
		// online config update start.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(mContext);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	public static void setSessionContinueMillis(int milliseconds) {
	}

	public static void onResume(Context mContext) {
	}

	public static void onPause(Context mContext) {
	}

	public static void setOnlineConfigureListener(
			UmengOnlineConfigureListener listener) {
	}

	public static void onKillProcess(Context mContext) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}

	public static void onEvent(Context context, String eventId,
			HashMap<String, String> map) {
	}

	public static void onEvent(Context context, String eventId,
			String counterString) {
	}

	public static void onEventDuration(Context context, String eventId,
			String label, boolean durationSecond) {
	}
}
