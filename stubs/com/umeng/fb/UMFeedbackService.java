// Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService): there is no feedback service here,
// so no reply arrives and the feedback screen is not opened.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
