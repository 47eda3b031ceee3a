/*
 * Does the same as the feed's image holder, but for the personal-posts page. TYPE_IMAGE goes to
 * UserDiscoveryViewHolder's constructor, and initSubView inflates the shared image-body layout
 * into the row's stub.
 */
package com.calratra.dangjianyun.ui.find.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.ui.widgets.MultiImageView;

/**
 * 个人动态页中带图片的条目
 */
public class UserImageViewHolder extends UserDiscoveryViewHolder {

	// 不可赋初值：initSubView 在父类构造中先于本类字段初始化执行
	public MultiImageView multiImageView;

	public UserImageViewHolder(View itemView) {
		super(itemView, TYPE_IMAGE);
	}

	@Override
	public void initSubView(int viewType, ViewStub viewStub) {
		// inflate() can run only once per stub, so this replaces the stub and keeps its root,
		// which must be a MultiImageView.
		viewStub.setLayoutResource(R.layout.viewstub_imgbody);
		multiImageView = (MultiImageView) viewStub.inflate();
	}
}
