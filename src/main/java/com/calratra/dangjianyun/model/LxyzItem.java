/*
 * Serializable base class whose only state is a read-only pageTime, inherited by list entry types
 * so they share one getter.
 */
package com.calratra.dangjianyun.model;

import java.io.Serializable;

/**
 * 在线党校列表条目的公共父类（LxyzListItem、MzykListItem），携带翻页用的 pageTime。
 */
public class LxyzItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long pageTime;

	public long getPageTime() {
		return pageTime;
	}

}
