/*
 * Serializable holder for a long pageTime and four strings, each read and written through a plain
 * accessor pair with no checks or conversion.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

public class OrganTransferBean implements Serializable {

	/**
	 * Declared as 1L; changing it stops earlier serialized copies from loading.
	 */
	private static final long serialVersionUID = 1L;

	private long pageTime;

	private String submitStatusName;

	/**
	 * applyDate is a plain string, so its format is whatever the setter was given.
	 */
	private String applyDate;

	private String toOrganName;

	private String isFinishName;

	public long getPageTime() {
		return pageTime;
	}

	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}

	public String getSubmitStatusName() {
		return submitStatusName;
	}

	public void setSubmitStatusName(String submitStatusName) {
		this.submitStatusName = submitStatusName;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getToOrganName() {
		return toOrganName;
	}

	public void setToOrganName(String toOrganName) {
		this.toOrganName = toOrganName;
	}

	public String getIsFinishName() {
		return isFinishName;
	}

	public void setIsFinishName(String isFinishName) {
		this.isFinishName = isFinishName;
	}

}
