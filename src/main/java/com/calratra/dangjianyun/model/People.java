/*
 * Mutable person record. userId and sexId can be set but not read back through this class, while
 * name, picture and phone number have both getters and setters.
 */
package com.calratra.dangjianyun.model;

/**
 * 人员（会议参加人员、通讯录），由 DJYConfig.jsonToPeople / jsonToContentPeople 填充。
 */
public class People {

	private String userId;

	private String sexId;

	private String userName;

	private String picUrl;

	private String number;// 电话号码

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
