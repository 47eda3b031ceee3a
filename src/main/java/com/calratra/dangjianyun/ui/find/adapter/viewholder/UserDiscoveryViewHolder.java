/*
 * Base holder for a post row: it keeps the view type, lets a subclass fill the layout's ViewStub,
 * then finds the content text, date and delete icon that every post row has.
 */
package com.calratra.dangjianyun.ui.find.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.ui.widgets.ExpandTextView;

public abstract class UserDiscoveryViewHolder extends RecyclerView.ViewHolder {

	public static final int TYPE_IMAGE = 2;

	public int viewType;

	public ExpandTextView contentTv;

	public TextView createdateTv;

	public ImageView delBtn;

	public UserDiscoveryViewHolder(final View itemView, int viewType) {
		super(itemView);
		this.viewType = viewType;

		ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.id_user_discovry_vs);
		// initSubView runs from this constructor, before any subclass field initializer or
		// constructor body, so an implementation cannot rely on subclass fields yet.
		initSubView(viewType, viewStub);

		contentTv = (ExpandTextView) itemView.findViewById(R.id.id_user_discovery_content_tvs);
		createdateTv = (TextView) itemView.findViewById(R.id.id_user_discovery_time_tv);
		delBtn = (ImageView)itemView.findViewById(R.id.id_user_discovery_iv);
	}

	public abstract void initSubView(int viewType, ViewStub viewStub);
}
