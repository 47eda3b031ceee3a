/*
 * Plain mutable holder for a member's personal details, with one getter and setter per field.
 * Every value, age and birthday included, is kept as a String, so callers parse or format them
 * themselves.
 */
package com.calratra.dangjianyun.model;

/**
 * 党员信息（组织关系转接申请时显示），由 DJYConfig.jsonToDyInfo 填充。
 */
public class DyInfoBean {

	/**
	 * Stored as text, not a number, so no range check or parsing happens here.
	 */
	private String age;

	private String birthday;

	private String idCard;

	private String lastPayDate;// 党费缴至

	private String linkAddress;

	private String linkMobile;

	private String originalOrg;// 原组织

	private String realName;

	/**
	 * An identifier string whose meaning is set by whoever fills the bean; nothing here checks it.
	 */
	private String sexId;

	/**
	 * Kept as text like the other fields; this class gives it no fixed set of values.
	 */
	private String userType;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getLastPayDate() {
		return lastPayDate;
	}

	public void setLastPayDate(String lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getLinkMobile() {
		return linkMobile;
	}

	public void setLinkMobile(String linkMobile) {
		this.linkMobile = linkMobile;
	}

	public String getOriginalOrg() {
		return originalOrg;
	}

	public void setOriginalOrg(String originalOrg) {
		this.originalOrg = originalOrg;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSexId() {
		return sexId;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
