/*
 * Read-only questionnaire detail filled by Gson as a three-level tree: the questionnaire, its
 * questions, and each question's options. The question kind arrives as lxString text, so code that
 * branches on it must compare the exact strings. Any list the JSON omits is left null by Gson, so
 * readers should check before iterating.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 问卷详细（Gson 解析 dirWxOneWjdc 的 info）：题目 listTm，每题的选项 listTmxx。
 */
public class QuestionaireDetail {

	private String uuid;

	private String subject;

	private String xz;// 须知

	private String content;

	private String detailUrl;

	private List<ListTmBean> listTm;

	public String getUuid() {
		return uuid;
	}

	public String getSubject() {
		return subject;
	}

	public String getXz() {
		return xz;
	}

	public String getContent() {
		return content;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public List<ListTmBean> getListTm() {
		return listTm;
	}

	/** 题目；lxString 为 "单选题"、"多选题" 或 "主观题" */
	public static class ListTmBean {

		private String uuid;

		private String tm;

		private String lxString;

		/**
		 * Null when the JSON carries no options for this question.
		 */
		private List<ListTmxxBean> listTmxx;

		public String getUuid() {
			return uuid;
		}

		public String getTm() {
			return tm;
		}

		public String getLxString() {
			return lxString;
		}

		public List<ListTmxxBean> getListTmxx() {
			return listTmxx;
		}

		/** 选项；内容为 "其他" 的选项带输入框 */
		public static class ListTmxxBean {

			private String uuid;

			private String content;

			public String getUuid() {
				return uuid;
			}

			public String getContent() {
				return content;
			}

		}

	}

}
