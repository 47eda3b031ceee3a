/*
 * A read-only Gson target for one question-list entry; each field is filled from the JSON key of
 * the same name, so renaming a field breaks parsing.
 */
package com.calratra.dangjianyun.model;

/**
 * 问答列表条目（Gson 解析 dirMobileQuestion 的 info[]）。
 */
public class AskBean {

	private String uuid;

	private String title;

	private String createdate;

	private int replyNum;

	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatedate() {
		return createdate;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public long getPageTime() {
		return pageTime;
	}

}
