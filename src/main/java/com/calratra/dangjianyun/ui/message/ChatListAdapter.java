/*
 * Binds group rows for ChatFragment's list: avatar, name, date, description and an unread badge.
 * It reuses recycled rows, and the Glide avatar loads are tied to the fragment.
 */
package com.calratra.dangjianyun.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.model.GroupBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.utils.StringUtils;

import java.util.List;

/**
 * ChatFragment的群组列表适配器(行布局同GroupListActivity)
 */
public class ChatListAdapter extends IAdapter<List<GroupBean>> {

	private ChatFragment fragment;

	public ChatListAdapter(ChatFragment fragment, Context cxt, List<GroupBean> datas) {
		// No click handler is given, so rows have no adapter-level click callbacks.
		super(cxt, null, datas, R.id.sub_list_view);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup paramViewGroup) {
		GroupBean bean = datas.get(position);

		if (contentView == null) {
			// Inflated with no parent, and reused when a recycled row arrives.
			contentView = inflater.inflate(R.layout.djy_group_item, null);
		}

		ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
		TextView name = (TextView) contentView.findViewById(R.id.name);
		TextView time = (TextView) contentView.findViewById(R.id.time);
		TextView textView = (TextView) contentView.findViewById(R.id.textView);
		TextView countText = (TextView) contentView.findViewById(R.id.msg_count);

		if (bean.getCount() > 0) {
			countText.setVisibility(View.VISIBLE);
			countText.setText(bean.getCount() + "");
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
			// messages line up the same.
			countText.setVisibility(View.INVISIBLE);
		}

		// Loads are tied to the fragment's lifecycle. There is no disk caching, so the avatar is
		// fetched fresh, with djy_mr shown while loading and on error.
		Glide.with(fragment)
				.load(bean.getPic50())
				.centerCrop()
				.placeholder(R.drawable.djy_mr)
				.error(R.drawable.djy_mr)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(imageView);

		// A null field shows as nullToString's result instead of failing setText.
		name.setText(StringUtils.nullToString(bean.getName()));
		time.setText(StringUtils.nullToString(bean.getIssueDate()));
		textView.setText(StringUtils.nullToString(bean.getPartDescription()));

		return contentView;
	}
}
