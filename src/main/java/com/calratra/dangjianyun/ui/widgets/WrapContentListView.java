package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度随内容展开的 ListView(放在横向/纵向 ScrollView 中)
 */
public class WrapContentListView extends NoScrollListView {

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
