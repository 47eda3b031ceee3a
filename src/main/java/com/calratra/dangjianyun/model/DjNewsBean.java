/*
 * Holds one news issue as Gson builds it: an update time and a list of articles, each a nested
 * Content. getItemCount lets a flat list give each issue one header row followed by one row per
 * article.
 */
package com.calratra.dangjianyun.model;

import java.util.List;

/**
 * 党建要闻的一期（Gson 解析 dirHistoryJson 的 info[]）：更新时间加若干篇文章。
 * 列表中每期占 getItemCount() 行：第一行是更新时间，其后每篇文章一行。
 */
public class DjNewsBean {

	private String update_time;

	private List<Content> content;

	public String getUpdate_time() {
		return update_time;
	}

	public List<Content> getContent() {
		return content;
	}

	/** 本期在列表中占的行数：标题行加文章数。 */
	public int getItemCount() {
		// A null content list, as Gson leaves it when the field is missing, counts as zero
		// articles; three articles give 1 + 3 = 4 rows.
		return 1 + (content == null ? 0 : content.size());
	}

	/** 文章 */
	public static class Content {

		private String title;

		private String digest;

		private String thumb_url;

		private String url;

		private String content;

		private String author;

		public String getTitle() {
			return title;
		}

		public String getDigest() {
			return digest;
		}

		public String getThumb_url() {
			return thumb_url;
		}

		public String getUrl() {
			return url;
		}

		public String getContent() {
			return content;
		}

		public String getAuthor() {
			return author;
		}

	}

}
