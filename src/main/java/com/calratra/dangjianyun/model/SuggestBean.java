/*
 * Serializable record pairing an operator with first and second cultivators, each kept as an id
 * string and a name string, alongside a user type, issue date, development stage and type id.
 * Values pass through plain accessors unchanged.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

public class SuggestBean implements Serializable {

	/**
	 * Fixed identifier that serialized copies must match to load.
	 */
	private static final long serialVersionUID = 6554627065470661492L;

	/**
	 * Fields have package access rather than private, so other classes in this package can read or
	 * change them without the setters.
	 */
	String uuid;

	String operId;

	String operName;

	/**
	 * Id and name are separate fields; setting one never updates the other, so both must be set to
	 * keep a pair consistent.
	 */
	String firCultivatorId;

	String firCultivatorName;

	String secCultivatorId;

	String secCultivatorName;

	/**
	 * Reads 0 when never set, as does typeId.
	 */
	int userType;

	String issueDate;

	String developStage;

	int typeId;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getFirCultivatorId() {
		return firCultivatorId;
	}

	public void setFirCultivatorId(String firCultivatorId) {
		this.firCultivatorId = firCultivatorId;
	}

	public String getFirCultivatorName() {
		return firCultivatorName;
	}

	public void setFirCultivatorName(String firCultivatorName) {
		this.firCultivatorName = firCultivatorName;
	}

	public String getSecCultivatorId() {
		return secCultivatorId;
	}

	public void setSecCultivatorId(String secCultivatorId) {
		this.secCultivatorId = secCultivatorId;
	}

	public String getSecCultivatorName() {
		return secCultivatorName;
	}

	public void setSecCultivatorName(String secCultivatorName) {
		this.secCultivatorName = secCultivatorName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getDevelopStage() {
		return developStage;
	}

	public void setDevelopStage(String developStage) {
		this.developStage = developStage;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

}
