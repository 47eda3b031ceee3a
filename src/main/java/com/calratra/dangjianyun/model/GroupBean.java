/*
 * Mutable holder for one member group. It is Serializable so the whole object can travel as an
 * Intent extra, which means every field it gains must also be serializable.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 党员群组，由 DJYConfig.jsonToGroupBean 填充，作为 Intent extra 传给群聊/群介绍。
 */
public class GroupBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible field
	 * changes; change it only when the stored form must break.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;

	private String name;

	private String issueDate;

	private String partDescription;

	private String pic50;

	private int count;// 未读消息数

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getPartDescription() {
		return partDescription;
	}

	public void setPartDescription(String partDescription) {
		this.partDescription = partDescription;
	}

	public String getPic50() {
		return pic50;
	}

	public void setPic50(String pic50) {
		this.pic50 = pic50;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
