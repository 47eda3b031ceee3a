/*
 * Serializable meeting record that travels whole between screens. organName and topic have setters
 * but no getters, so they are only carried along with the object.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 会议条目，由 DJYConfig.jsonToMeetingBean 填充；content/partContent/showAll 由会议详情补上。
 */
public class MeetingBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;

	private String title;

	private String beginTime;

	private String organName;

	private String topic;

	private String typeId;

	/**
	 * Holds null until something calls setContent.
	 */
	private String content;

	private String partContent;// 摘要

	private boolean showAll;// 是否可看全文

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

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPartContent() {
		return partContent;
	}

	public void setPartContent(String partContent) {
		this.partContent = partContent;
	}

	/**
	 * Defaults to false, so an object nobody has updated reports that the full text may not be
	 * shown.
	 */
	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

}
