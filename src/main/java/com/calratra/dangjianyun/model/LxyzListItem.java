/*
 * Serializable list entry that adds its own fields to those inherited from LxyzItem and exposes
 * each through a plain getter and setter with no validation or conversion. Dates are kept as the
 * raw strings they were set with, integer flags start at 0 and strings at null until set. The
 * signed flag has two accessor pairs backed by one field, so callers may use either naming.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

public class LxyzListItem extends LxyzItem implements Serializable {

	/**
	 * Fixed stream identifier, so serialized copies still load after compatible field changes,
	 * while a different value makes older copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3765231931702403860L;

	/**
	 * Reads the same isSigned field as isIsSigned, so both getters always agree.
	 */
	public boolean isSigned() {
		return isSigned;
	}

	/**
	 * Writes the field shared with setIsSigned, so a value set through either setter is returned
	 * by both getters.
	 */
	public void setSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	private String uuid;

	private String title;

	private String picUrl;

	private String detailUrl;

	private String operId;

	private String publishType;

	private String organCode;

	/**
	 * Stored as given with no parsing, so any format or ordering among studyDate, studyDateTwo and
	 * studyDateEnd is whatever the setter received.
	 */
	private String studyDate;

	private String studyDateTwo;

	private String studyDateEnd;

	private String editDate;

	private String createDate;

	/**
	 * Integer codes default to 0 when never set, so an unset type cannot be told apart from an
	 * explicit 0.
	 */
	private int type;

	private String operName;

	private String organName;

	/**
	 * isAudit and isDelete are ints rather than booleans, so any value can be stored, not only 0
	 * or 1.
	 */
	private int isAudit;

	private int isDelete;

	private int plate;

	private String picUrlSmall;

	private String picUrlBig;

	public String getLinkAddressDetail() {
		return linkAddressDetail;
	}

	public void setLinkAddressDetail(String linkAddressDetail) {
		this.linkAddressDetail = linkAddressDetail;
	}

	public String getVideoAddressDetail() {
		return videoAddressDetail;
	}

	public void setVideoAddressDetail(String videoAddressDetail) {
		this.videoAddressDetail = videoAddressDetail;
	}

	public boolean isIsSigned() {
		return isSigned;
	}

	public void setIsSigned(boolean isSigned) {
		this.isSigned = isSigned;
	}

	/**
	 * Kept apart from detailUrl; each has its own accessor pair and nothing here links the values.
	 */
	private String linkAddressDetail;

	private String videoAddressDetail;

	/**
	 * Single backing field for both signed accessor pairs; it defaults to false.
	 */
	private boolean isSigned;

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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getPublishType() {
		return publishType;
	}

	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public String getStudyDate() {
		return studyDate;
	}

	public void setStudyDate(String studyDate) {
		this.studyDate = studyDate;
	}

	public String getStudyDateTwo() {
		return studyDateTwo;
	}

	public void setStudyDateTwo(String studyDateTwo) {
		this.studyDateTwo = studyDateTwo;
	}

	public String getEditDate() {
		return editDate;
	}

	public void setEditDate(String editDate) {
		this.editDate = editDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public int getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(int isAudit) {
		this.isAudit = isAudit;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

	public String getPicUrlSmall() {
		return picUrlSmall;
	}

	public void setPicUrlSmall(String picUrlSmall) {
		this.picUrlSmall = picUrlSmall;
	}

	public String getPicUrlBig() {
		return picUrlBig;
	}

	public void setPicUrlBig(String picUrlBig) {
		this.picUrlBig = picUrlBig;
	}

	public String getStudyDateEnd() {
		return studyDateEnd;
	}

	public void setStudyDateEnd(String studyDateEnd) {
		this.studyDateEnd = studyDateEnd;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
