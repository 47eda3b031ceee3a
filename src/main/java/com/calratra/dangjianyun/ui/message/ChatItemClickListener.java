/*
 * Opens the chat page for a tapped group row, with the group as extra_object, after setting its
 * unread count to 0 and redrawing the list.
 */
package com.calratra.dangjianyun.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calratra.dangjianyun.model.GroupBean;

/**
 * ChatFragment群组列表点击：清零未读数并进入该群的ChatActivity
 */
public class ChatItemClickListener implements AdapterView.OnItemClickListener {

	private ChatFragment fragment;

	public ChatItemClickListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有下拉刷新头，按适配器取项
		Object item = parent.getItemAtPosition(position);
		// Header or other non-group rows are ignored.
		if (!(item instanceof GroupBean)) {
			return;
		}
		GroupBean bean = (GroupBean) item;
		// Setting the count to 0 only changes the local bean. The refresh right after hides that
		// row's badge.
		bean.setCount(0);
		fragment.adapter.notifyDataSetChanged();
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("extra_object", bean);
		fragment.startActivity(intent);
	}
}
