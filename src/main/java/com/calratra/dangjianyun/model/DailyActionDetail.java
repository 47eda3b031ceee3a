/*
 * A Gson target for one activity's detail page: the activity's own fields plus two nested lists,
 * its vote or selection items and its comments. Each field is filled from the JSON key of the same
 * name and read only through getters.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 日常活动详细（Gson 解析 getWxEventDetail 的 info）。eventType：1 投票、2 评选、3 一般活动；
 * joinFlag："1" 可参加、"2" 无权限、"3" 已结束、"4" 已参加、"5" 已通过。
 */
public class DailyActionDetail {

	private String title;

	private String picVisitUrl;

	/**
	 * eventType is parsed as an int while runStatus and joinFlag stay strings, so compare each one
	 * with a literal of its own type.
	 */
	private int eventType;

	private String runStatus;

	private String joinFlag;

	private int cacheCount;

	private int realCount;

	private String createOrganName;

	private String beginDate;

	private String endDate;

	private String description;

	/**
	 * Either list is null when its key is missing from the JSON.
	 */
	private List<PollListBean> pollList;

	/**
	 * Holds the nested DailyActionDetail.CommentBean, not the Serializable model CommentBean of
	 * the same simple name; the two types cannot be swapped.
	 */
	private List<CommentBean> comment;

	public String getTitle() {
		return title;
	}

	public String getPicVisitUrl() {
		return picVisitUrl;
	}

	public int getEventType() {
		return eventType;
	}

	public String getRunStatus() {
		return runStatus;
	}

	public String getJoinFlag() {
		return joinFlag;
	}

	public int getCacheCount() {
		return cacheCount;
	}

	public int getRealCount() {
		return realCount;
	}

	public String getCreateOrganName() {
		return createOrganName;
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

	public List<PollListBean> getPollList() {
		return pollList;
	}

	public List<CommentBean> getComment() {
		return comment;
	}

	/** 投票/评选项 */
	public static class PollListBean {

		private String uuid;

		private String title;

		private String picUrl;

		private String userOrgan;

		private String userName;

		/**
		 * An int, so a missing key parses as 0.
		 */
		private int cacheVoteNum;

		public String getUuid() {
			return uuid;
		}

		public String getTitle() {
			return title;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getUserOrgan() {
			return userOrgan;
		}

		public String getUserName() {
			return userName;
		}

		public int getCacheVoteNum() {
			return cacheVoteNum;
		}

	}

	/** 活动评论 */
	public static class CommentBean {

		private String pic50;

		private String userName;

		private String issueDate;

		private String content;

		public String getPic50() {
			return pic50;
		}

		public String getUserName() {
			return userName;
		}

		public String getIssueDate() {
			return issueDate;
		}

		public String getContent() {
			return content;
		}

	}

}
