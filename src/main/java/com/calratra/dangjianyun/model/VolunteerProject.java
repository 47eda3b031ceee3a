/*
 * Serializable record for one project listing: id, name, picture and service name, issue date, a
 * status code with two display labels, and a long pageTime, each moved through a plain accessor.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any member
 * change alters what serialized copies must match.
 */
public class VolunteerProject implements Serializable {

	private String uuid;
	private String name;
	private String picurl;
	private String serviceName;

	private String issueDate;

	/**
	 * The code is a string, so a check for the value 2 must compare against "2", not the number.
	 */
	private String status;// 0:服务中,1:显示已完结/已参与/已收藏,2:显示待处理/申请参与/申请收藏,4:申请收藏不可点击

	private String runStatusName;// 服务中/已完结

	private String attendStatusName;// 待处理/申请参与/申请收藏/已参与/已收藏(状态为2点击后变为"申请收藏不可点击"-状态为4)

	/**
	 * Starts at 0 until set.
	 */
	private long pageTime;

	public long getPageTime() {
		return pageTime;
	}

	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}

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

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getRunStatusName() {
		return runStatusName;
	}

	public void setRunStatusName(String runStatusName) {
		this.runStatusName = runStatusName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAttendStatusName() {
		return attendStatusName;
	}

	public void setAttendStatusName(String attendStatusName) {
		this.attendStatusName = attendStatusName;
	}

}
