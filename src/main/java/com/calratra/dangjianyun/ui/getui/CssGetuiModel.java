/*
 * Read-only holder for a push payload's type and group id. It has no setters, so both getters
 * return null until the fields are filled.
 */
package com.calratra.dangjianyun.ui.getui;

/**
 * 个推透传消息体：type 1缴费记录 2/3任务 4群聊(groupId)
 */
public class CssGetuiModel {

	private String type;
	private String groupId;

	public String getType() {
		return type;
	}

	public String getGroupId() {
		return groupId;
	}
}
