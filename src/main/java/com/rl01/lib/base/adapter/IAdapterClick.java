/*
 * Callbacks receiving the view plus row position, click type and adapter view id from its TagBean.
 */
package com.rl01.lib.base.adapter;

import android.view.View;

/**
 * adapter视图监听事件
 * 
 */
public interface IAdapterClick {

	public void onAdapterViewClick(View v, int position, int clickType,int adpterViewId);
	public void onAdapterViewLongClick(View v, int position, int clickType,int adpterViewId);
	
}
