/*
 * Lists volunteer service sub-types and highlights at most one row, at index selection.
 * setSelection moves the highlight and redraws, and getVt returns the type at that index.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.model.VolunteerType;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;

import java.util.List;

/**
 * 服务分类弹窗的二级(子类型)列表，选中行高亮
 */
public class VolunteerSubAdapter extends IAdapter<List<VolunteerType>> {
	/** -1 表示未选中 */
	private int selection = -1;

	public VolunteerSubAdapter(Context cxt, IAdapterClick clicker, List<VolunteerType> datas, int listViewId) {
		super(cxt, clicker, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mylist_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(datas.get(position).getName());
		// Only the row at selection is drawn red with white text; -1 matches no row.
		if (position == selection) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.color.dj_comm_red);
		} else {
			textView.setTextColor(Color.BLACK);
			// Both colours are reset on every bind, because recycled rows may still carry the
			// highlight.
			textView.setBackgroundResource(R.color.bg_color);
		}
		return convertView;
	}

	/**
	 * Any int is stored as given; an index outside the list highlights nothing.
	 */
	public void setSelection(int position) {
		selection = position;
		notifyDataSetChanged();
	}

	/**
	 * 需先 setSelection
	 */
	public VolunteerType getVt() {
		// Reads the list at the stored index, so the index must be within the list; with -1,
		// get(-1) throws.
		return datas.get(selection);
	}
}
