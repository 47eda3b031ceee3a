/*
 * Plain mutable holder with no logic. Callers set and read the three public fields directly, and
 * the type is an enum of two values.
 */
package com.calratra.dangjianyun.ui.find.model;

/**
 * 发表评论时的定位信息：在第几条动态（circlePosition）、回复第几条评论（commentPosition）、评论类型。
 */
public class CommentConfig {

	public static enum Type {
		PUBLIC, REPLY
	}

	public int circlePosition;

	public int commentPosition;

	public Type commentType;

}
