/*
 * Each instance holds one fixed page index, so one listener is made per tab; a click moves the
 * activity's viewPager to that page.
 */
package com.calratra.dangjianyun.ui;

import android.view.View;

/**
 * MainActivity1底部标签点击：切换到对应的页
 */
public class TabClickListener implements View.OnClickListener {

	private MainActivity1 activity;
	private int index;

	public TabClickListener(MainActivity1 activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
