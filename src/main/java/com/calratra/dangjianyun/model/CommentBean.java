/*
 * A comment record filled through setters and read through getters, Serializable so that one
 * screen can hand it to another in an Intent extra. Every field starts null, or false for the
 * delete flag, until a setter runs. Some fields have only a setter and others both, so only the
 * fields with getters can be read back from an instance.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 评论条目，由 DJYConfig.jsonToCommentBean 填充；回复页经 Intent extra 收到它，
 * title/contentId 由 DJYUtil.rewordComment 补上。
 */
public class CommentBean implements Serializable {

	/**
	 * A fixed version id keeps a serialized instance readable after compatible changes to the
	 * fields; changing it makes copies serialized before unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;

	private String organCode;

	private String userId;

	private String content;

	private String pageContent;

	private String pic50;

	private String sexId;

	private String userName;

	private String itemId;

	private String modelId;

	private String createUserId;

	private String issueDate;

	private boolean delFag;// 可否删除

	private String title;// 所评论内容的标题

	private String contentId;// 所评论内容的id

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public String getPic50() {
		return pic50;
	}

	public void setPic50(String pic50) {
		this.pic50 = pic50;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	/**
	 * False unless set, so a comment whose flag was never filled counts as not deletable.
	 */
	public boolean isDelFag() {
		return delFag;
	}

	public void setDelFag(boolean delFag) {
		this.delFag = delFag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

}
