/*
 * Holds only the title text of one popup action, with no behaviour of its own.
 */
package com.calratra.dangjianyun.ui.find.model;

/**
 * 朋友圈操作弹窗（SnsPopupWindow）中的一项，如 "赞"/"取消"、"评论"。
 */
public class ActionItem {

	public CharSequence mTitle;

}
