/*
 * Plain data holder for one tab, read by ITabActivity to build the indicator and the launch
 * intent. The constructor derives tabId from the text resource id as a decimal string, so two
 * beans with the same text id share a tabId.
 */
package com.rl01.lib.base.ui;

import android.os.Bundle;

/**
 * 承载tab所需数据的载体，初始化tab时可配到bean中
 * 
 * 
 */
public class ITabBean {

	/** TabHost 标示 */
	public String tabId;
	/** TabItem的图标id */
	public int tabImageId;
	/** TabItem标示文字 */
	public int tabTextId;
	/** TabItem对应的Activity类名 */
	public String className;
	/** TabItem对应Activity启动时的参数 */
	public Bundle bundle;
	/** TabItem选中时候的背景 */
	public int tabItemBgSelectId;
	/** TabItem未选中时候的背景 */
	public int tabItemBgUnSelectId;
	/**
	 * key用来表示标示当前Item的多页，两级的标识。
	 */
	public boolean showMutiPage = false;

	public int count;

	public ITabBean(String className, int textId, int imageId) {
		super();
		this.className = className;
		this.tabTextId = textId;
		this.tabImageId = imageId;
		this.tabId = this.tabTextId + "";
	}
}
