/*
 * Read-only Gson target for a user's points: two rank strings and a list of PointList entries,
 * each with a remark, a value and a log time. Ranks and values are strings, so any arithmetic on
 * them needs parsing first.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 个人积分（Gson 解析 dirUserPointList 的 info）：排名与积分明细。
 */
public class PointBean {

	private String innerRank;// 组织内排名

	private String allRank;// 全区排名

	private List<PointList> pointList;

	public String getInnerRank() {
		return innerRank;
	}

	public String getAllRank() {
		return allRank;
	}

	public List<PointList> getPointList() {
		return pointList;
	}

	/** 积分明细 */
	public static class PointList {

		private String remark;

		private String value;

		private String logTime;

		public String getRemark() {
			return remark;
		}

		public String getValue() {
			return value;
		}

		public String getLogTime() {
			return logTime;
		}

	}

}
