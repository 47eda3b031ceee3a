/*
 * Serializable holder for one photo-wall column, an id and a display name, passed between screens
 * as an Intent extra.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 照片墙栏目，由 DJYConfig.jsonToImgColumn 填充，作为 Intent extra 传递。
 */
public class ImgColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;

	private String columnName;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
