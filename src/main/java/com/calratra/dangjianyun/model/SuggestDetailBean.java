/*
 * Serializable record for one audit entry: operator id, audit type and its detail, an audit id and
 * content, two cultivator names and an audit date, all strings passed unchanged through accessors.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

public class SuggestDetailBean implements Serializable {

	private static final long serialVersionUID = -5596030391049969858L;

	/**
	 * Package-access fields, so same-package code can bypass the setters; every field here starts
	 * null.
	 */
	String operId;

	/**
	 * auditType is a string, not a number, so codes must be compared with equals.
	 */
	String auditType;

	String auditTypeDetail;

	String dyAuditId;

	String dyAuditContent;

	String firCultivatorName;

	String secCultivatorName;

	/**
	 * Held as text, so comparing two audit dates compares characters unless a caller parses them.
	 */
	String auditDate;

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}

	public String getAuditTypeDetail() {
		return auditTypeDetail;
	}

	public void setAuditTypeDetail(String auditTypeDetail) {
		this.auditTypeDetail = auditTypeDetail;
	}

	public String getDyAuditId() {
		return dyAuditId;
	}

	public void setDyAuditId(String dyAuditId) {
		this.dyAuditId = dyAuditId;
	}

	public String getDyAuditContent() {
		return dyAuditContent;
	}

	public void setDyAuditContent(String dyAuditContent) {
		this.dyAuditContent = dyAuditContent;
	}

	public String getFirCultivatorName() {
		return firCultivatorName;
	}

	public void setFirCultivatorName(String firCultivatorName) {
		this.firCultivatorName = firCultivatorName;
	}

	public String getSecCultivatorName() {
		return secCultivatorName;
	}

	public void setSecCultivatorName(String secCultivatorName) {
		this.secCultivatorName = secCultivatorName;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

}
