/*
 * Tag attached to adapter row views carrying the row position, a click type and the adapter view
 * id that the click listeners pass on.
 */
package com.rl01.lib.base.adapter;

public class TagBean {
	@Deprecated
	public static final int CLICK_TYPE_CLICK_LEFT = 0;
	@Deprecated
	public static final int CLICK_TYPE_CLICK_CENTER = 1;
	@Deprecated
	public static final int CLICK_TYPE_CLICK_RIGHT = 2;
	@Deprecated
	public static final int CLICK_TYPE_CLICK_RIGHT_2 = 3; 
	@Deprecated
	public static final int CLICK_TYPE_CLICK_ALL = 4;
	public int position;
	public int adapterViewId;
	public int clickType;
	/**
	 * Extra data that the click listeners do not read.
	 */
	public Object other;
	public TagBean(int position,int adapterViewId,int clickType){
		this.position = position;
		this.adapterViewId = adapterViewId;
		this.clickType = clickType;
	}
	/**
	 * Leaves clickType at 0, the same value as CLICK_TYPE_CLICK_LEFT.
	 */
	public TagBean(int position,int adapterViewId){
		this.position = position;
		this.adapterViewId = adapterViewId;
	}
}
