/*
 * Read-only exam list entry filled by Gson; it inherits pageTime from LxyzItem, and Gson also
 * fills that superclass field.
 */
package com.calratra.dangjianyun.model;

/**
 * 在线考试题库列表条目（Gson 解析 dirLxyzmobileExams 的 info[]）。
 */
public class MzykListItem extends LxyzItem {

	private static final long serialVersionUID = 1L;

	private String uuid;

	private String name;

	private String createTime;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getCreateTime() {
		return createTime;
	}

}
