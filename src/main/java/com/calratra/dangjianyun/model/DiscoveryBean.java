/*
 * Serializable holder for one entry of the discovery list, with its likes (zan) and comments
 * nested as lists. Besides plain accessors, it answers two questions for the current user by
 * scanning the nested Zan and Count lists: has this user liked the entry, and which like record
 * uuid belongs to them. Both lookups return "" for an empty user id, a missing like list or no
 * match, so callers test for "" rather than for null.
 */
package com.calratra.dangjianyun.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 发现列表数据bean
 */
public class DiscoveryBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -8247712020509273035L;

	private String uuid;// : 'uuid',
	private String organName;// : '来源',
	private String createdate;// : '日期',
	private String mainId;// : '用户id',
	private String mainName;// : '发表用户名',
	private String content;// : '应知应会内文本',
	private String pic50;
	/**
	 * Stays null if it is never set; nothing here replaces it with an empty list.
	 */
	private List<String> listPicUrl;// : ''
	private int isPublicity;// 是否宣传，0否1是
	private List<Zan> zan;

	public int getIsPublicity() {
		return isPublicity;
	}

	public void setIsPublicity(int isPublicity) {
		this.isPublicity = isPublicity;
	}

	public List<Zan> getZan() {
		return zan;
	}

	public void setZan(List<Zan> zan) {
		this.zan = zan;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	/**
	 * Declared after its accessors, but it is an ordinary field; null or empty means no comments,
	 * as hasComment checks.
	 */
	private List<Comment> comment;
	private String pageTime;// used for paging

	public String getPageTime() {
		return pageTime;
	}

	public void setPageTime(String pageTime) {
		this.pageTime = pageTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getMainName() {
		return mainName;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic50() {
		return pic50;
	}

	public void setPic50(String pic50) {
		this.pic50 = pic50;
	}

	public List<String> getListPicUrl() {
		return listPicUrl;
	}

	public void setListPicUrl(List<String> listPicUrl) {
		this.listPicUrl = listPicUrl;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	/**
	 * 是否有赞
	 * 
	 * @return
	 */
	public boolean hasFavort() {
		// False for both a null list and an empty one, so callers need no separate null check.
		return zan != null && zan.size() > 0;
	}

	/**
	 * 是否有评论
	 * 
	 * @return
	 */
	public boolean hasComment() {
		return comment != null && comment.size() > 0;
	}

	/**
	 * 获取赞的id用于取消赞
	 * 
	 * @param curUserId
	 * @return
	 */
	public String getCurUserFavortId(String curUserId) {
		// The value returned is the matching Zan's mainId, which equals curUserId, so the result
		// is either "" or curUserId itself. For example, with curUserId "u1" and a Zan whose
		// mainId is "u1", it returns "u1".
		String favortid = "";
		if (TextUtils.isEmpty(curUserId) || !hasFavort()) {
			return favortid;
		}
		Iterator<DiscoveryBean.Zan> iterator = zan.iterator();
		DiscoveryBean.Zan item;
		while (iterator.hasNext()) {
			item = iterator.next();
			if (curUserId.equals(item.getMainId())) {
				favortid = item.getMainId();
				break;
			}
		}
		return favortid;
	}

	/**
	 * 赞的uuid
	 * 
	 * @param curUserId
	 * @return
	 */
	public String getZanUuid(String curUserId) {
		// Unlike getCurUserFavortId, this matches on Count.operId rather than Zan.mainId, and it
		// returns that Count's uuid.
		String zanUuid = "";
		if (TextUtils.isEmpty(curUserId) || !hasFavort()) {
			return zanUuid;
		}
		for (Zan zan2 : zan) {
			// Each Zan must carry a non-null count list at this point, or the iterator call
			// throws.
			Iterator<Zan.Count> iterator = zan2.getCount().iterator();
			Zan.Count count;
			while (iterator.hasNext()) {
				count = iterator.next();
				if (curUserId.equals(count.getOperId())) {
					zanUuid = count.getUuid();
					// Returns at the first match in list order, even if a later Zan holds another
					// Count for the same user.
					return zanUuid;
				}
			}
		}
		return zanUuid;
	}

	/**
	 * One comment, holding its author name and its text.
	 */
	public static class Comment implements Serializable {
		private String operName;
		private String content;

		public String getOperName() {
			return operName;
		}

		public void setOperName(String operName) {
			this.operName = operName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

	/**
	 * One like group; its count list holds the individual records that getZanUuid searches.
	 */
	public static class Zan implements Serializable {
		private String operName;
		private String mainId;

		public String getOperName() {
			return operName;
		}

		public void setOperName(String operName) {
			this.operName = operName;
		}

		public String getMainId() {
			return mainId;
		}

		public void setMainId(String mainId) {
			this.mainId = mainId;
		}

		private List<Count> count;

		public List<Count> getCount() {
			return count;
		}

		public void setCount(List<Count> count) {
			this.count = count;
		}

		/**
		 * A single like record: getZanUuid matches on operId and returns uuid, while type is
		 * stored but not read in this class.
		 */
		public static class Count implements Serializable {
			private String operId;
			private String uuid;
			private String operName;
			private String type;

			public String getOperId() {
				return operId;
			}

			public void setOperId(String operId) {
				this.operId = operId;
			}

			public String getUuid() {
				return uuid;
			}

			public void setUuid(String uuid) {
				this.uuid = uuid;
			}

			public String getOperName() {
				return operName;
			}

			public void setOperName(String operName) {
				this.operName = operName;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

		}
	}

}
