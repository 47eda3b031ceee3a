/*
 * Shows one string per row in the shared mylist_item layout, reusing recycled rows. Clicks go
 * through the IAdapterClick and list id given to the base adapter.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;

import java.util.List;

/**
 * 下拉弹窗中的文字列表(类型名称)
 */
public class VolunteerStringAdapter extends IAdapter<List<String>> {

	public VolunteerStringAdapter(Context cxt, IAdapterClick clicker, List<String> datas, int listViewId) {
		super(cxt, clicker, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent; recycled rows keep their view and only get new text.
			convertView = inflater.inflate(R.layout.mylist_item, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(datas.get(position));
		return convertView;
	}
}
