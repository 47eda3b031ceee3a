/*
 * List adapter that shows volunteer types as text rows and highlights one selected row. getView
 * reuses row views through the ViewHolder stored as the view tag and sets the type's name. It
 * gives the first row a top-shaped background, the last row a bottom-shaped one and other rows a
 * plain colour. For the selected row it swaps in the highlighted variant with white text. Callers
 * store the choice with setSelectedPosition and read the chosen type back with getVt.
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

public class VolunteerAdapter extends IAdapter<List<VolunteerType>> {
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;// 选中的位置

	public VolunteerAdapter(Context cxt, IAdapterClick clicker, List<VolunteerType> datas, int listViewId) {
		super(cxt, clicker, datas, listViewId);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the VolunteerType; use getVt or the data list to get
		// the object.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mylist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VolunteerType v = datas.get(position);
		viewHolder.textView.setText(v.getName());
		// Colour and background are reset on every call because a recycled view may still carry
		// the highlighted style from another row.
		viewHolder.textView.setTextColor(Color.BLACK);
		// With a single row, position 0 is checked first, so that row gets the top shape, not the
		// bottom one.
		if (position == 0) {
			viewHolder.textView.setBackgroundResource(R.drawable.bg_listview_top);
		} else if (datas.size() - 1 == position) {
			viewHolder.textView.setBackgroundResource(R.drawable.bg_listview_bottom);
		} else {
			viewHolder.textView.setBackgroundResource(R.color.bg_color);
		}
		// The selected row overrides the base colour and background but keeps the top or bottom
		// shape in its highlighted form.
		if (selectedPosition == position && position==0){
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.textView.setBackgroundResource(R.drawable.bg_listview_top_on);
		} else if(selectedPosition == position && datas.size()-1==position) {
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.textView.setBackgroundResource(R.drawable.bg_listview_bottom_on);
		} else if (selectedPosition == position) {
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.textView.setBackgroundResource(R.color.dj_comm_red);
		}
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Reads the item at the stored selection, so the selection must lie inside the list. A value
	 * of -1, or a list shrunk below it, throws IndexOutOfBoundsException.
	 */
	public VolunteerType getVt() {
		return datas.get(selectedPosition);
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
