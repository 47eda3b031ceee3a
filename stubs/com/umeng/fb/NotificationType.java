// Stand-in for the Umeng feedback SDK's com.umeng.fb.NotificationType: how a new reply is announced.
package com.umeng.fb;

public enum NotificationType {
	NotificationBar
}
