/*
 * A Gson target for one question with its replies: each field, the nested ReplyListBean list
 * included, is filled from the JSON key of the same name and read only through getters. Nothing
 * here sets a field after parsing.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 问答详细（Gson 解析 getMobileQuestionDetail 的 info），含回复列表。
 */
public class AskDetailBean {

	private String uuid;

	private String title;

	private String content;

	private String createusername;

	private String createdate;

	private int replyNum;

	private String pic50;

	/**
	 * Stays null when the JSON has no replyList key, so check it before iterating; replyNum is
	 * parsed on its own and is not taken from this list's size.
	 */
	private List<ReplyListBean> replyList;

	public String getUuid() {
		return uuid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateusername() {
		return createusername;
	}

	public String getCreatedate() {
		return createdate;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public String getPic50() {
		return pic50;
	}

	public List<ReplyListBean> getReplyList() {
		return replyList;
	}

	/** 回复 */
	public static class ReplyListBean {

		private String uuid;

		private String operName;

		private String content;

		private String issuedate;

		private int praiseNum;// 点赞数

		private String pic50;

		public String getUuid() {
			return uuid;
		}

		public String getOperName() {
			return operName;
		}

		public String getContent() {
			return content;
		}

		public String getIssuedate() {
			return issuedate;
		}

		public int getPraiseNum() {
			return praiseNum;
		}

		public String getPic50() {
			return pic50;
		}

	}

}
