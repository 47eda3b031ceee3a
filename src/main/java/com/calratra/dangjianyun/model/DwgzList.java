/*
 * Read-only entry of a report list, filled by Gson through its private fields; it has getters
 * only, no setters.
 */
package com.calratra.dangjianyun.model;

/**
 * 党委工作报告列表条目（Gson 解析 dirGrDwgzbgJson 的 info[]）。
 */
public class DwgzList {

	private String uuid;

	private String title;

	private String createDate;

	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public long getPageTime() {
		return pageTime;
	}

}
