/*
 * A read-only Gson target for one activity-list entry; each field is filled from the JSON key of
 * the same name and read through getters.
 */
package com.calratra.dangjianyun.model;

/**
 * 日常活动列表条目（Gson 解析 dirWxEventInfoJson 的 info[]）。runStatus："1"、"2" 或其它。
 */
public class DailyAction {

	private String uuid;

	private String title;

	private String eventTypeName;

	private String picVisitUrl;

	private String runStatus;

	private String createOrganName;

	private int counter;// 参与人数

	private String beginDate;

	private String endDate;

	private String description;

	private long pageTime;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getEventTypeName() {
		return eventTypeName;
	}

	public String getPicVisitUrl() {
		return picVisitUrl;
	}

	/**
	 * Kept as the raw JSON string, so callers compare it as text, not as a number.
	 */
	public String getRunStatus() {
		return runStatus;
	}

	public String getCreateOrganName() {
		return createOrganName;
	}

	public int getCounter() {
		return counter;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getDescription() {
		return description;
	}

	public long getPageTime() {
		return pageTime;
	}

}
