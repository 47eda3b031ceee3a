/*
 * Read-only questionnaire list entry filled by Gson; there are no setters, so all values come from
 * parsing.
 */
package com.calratra.dangjianyun.model;

/**
 * 问卷调查列表条目（Gson 解析 dirWxAllWjdc 的 info[]）。
 */
public class Questionaire {

	private String uuid;

	private String subject;

	private String createdate;

	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public String getSubject() {
		return subject;
	}

	public String getCreatedate() {
		return createdate;
	}

	public long getPageTime() {
		return pageTime;
	}

}
