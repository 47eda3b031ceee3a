/*
 * Mutable Serializable record shared by several kinds of list item. Because it is put into an
 * Intent whole, every field must stay serializable, and a long content string makes that extra
 * larger.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 新闻/公告/消息条目，由 DJYConfig.jsonToNewsBean* 填充，作为 Intent extra 传给详情页。
 */
public class NewsBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across field changes that do not
	 * break them.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;

	private String title;

	private String issueDate;

	private String content;

	private String linkUrl;

	private String orgName;

	private String picUrl;

	private long pageTime;// 用于翻页

	/**
	 * Under that rule, any other value counts as unread, including the default 0 of an object
	 * whose isRead was never set.
	 */
	private int isRead;// 2为已读

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getPageTime() {
		return pageTime;
	}

	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
