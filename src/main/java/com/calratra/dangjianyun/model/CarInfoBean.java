/*
 * A read-only Gson target for a person's card; each field maps to the JSON key of exactly its
 * name, so renaming one breaks parsing.
 */
package com.calratra.dangjianyun.model;

/**
 * 名片信息（Gson 解析 getCardInfo 的 info）。头像地址的键名为 pricUrl。
 */
public class CarInfoBean {

	private String pricUrl;

	private String realName;

	private String organName;

	private String duty;

	private String mobile;

	public String getPricUrl() {
		return pricUrl;
	}

	public String getRealName() {
		return realName;
	}

	public String getOrganName() {
		return organName;
	}

	public String getDuty() {
		return duty;
	}

	public String getMobile() {
		return mobile;
	}

}
