/*
 * Serializable record for one member entry, holding text such as name, gender, branch and phone
 * plus an integer flag and a long pageTime. Every field is set and read through its own accessor,
 * and the empty constructor leaves strings null and numbers 0 until setters fill them.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

public class PartyMember implements Serializable {

	private static final long serialVersionUID = -6067198020832570406L;

	/**
	 * Explicit no-argument constructor that does no work, so a fresh instance carries no data.
	 */
	public PartyMember() {

	}

	/**
	 * Returns the raw int, so callers comparing against 0 and 1 must handle any other stored value
	 * themselves.
	 */
	public int getIsPublicity() {
		return isPublicity;
	}

	public void setIsPublicity(int isPublicity) {
		this.isPublicity = isPublicity;
	}

	private int isPublicity; // 是否获得警告+没有为0，有为1

	private String uuid;// 对应明细表的主键id

	private String membername;// 党员姓名

	private String picurl;// 头像地址

	private String national;// 党员民族

	private String gender;// 党员性别

	/**
	 * applytime is stored as text, so no date parsing or range check happens here.
	 */
	private String applytime;// 入党申请时间

	private String organName;// 所在党支部

	private String userTypeItem;// 用户类型

	private String mobile;// 电话

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	// 用于翻页
	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getNational() {
		return national;
	}

	public void setNational(String national) {
		this.national = national;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public long getPageTime() {
		return pageTime;
	}

	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getUserTypeItem() {
		return userTypeItem;
	}

	public void setUserTypeItem(String userTypeItem) {
		this.userTypeItem = userTypeItem;
	}

}
