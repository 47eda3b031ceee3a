/*
 * Adds nothing to NoScrollListView except the (Context, AttributeSet) constructor that inflation
 * from XML layouts needs.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.content.Context;
import android.util.AttributeSet;

import com.calratra.dangjianyun.ui.widgets.NoScrollListView;

/**
 * 服务分类弹窗中的列表，高度随内容展开
 */
public class VolunteerListview extends NoScrollListView {

	public VolunteerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
