/*
 * Mutable toolbox column record. parentId, content and columnId have setters but no getters, so
 * they are stored but never read back through this class, while uuid and columnName can be read.
 */
package com.calratra.dangjianyun.model;

/**
 * 百宝箱栏目，由 DJYConfig.jsonToBoxBean 填充。
 */
public class TreasureBoxBean {

	private String uuid;

	private String parentId;

	private String columnName;

	private String content;

	private String columnId;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

}
