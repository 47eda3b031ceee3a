/*
 * Abstract view holder for one discovery item. The constructor first passes the item's ViewStub to
 * initSubView, letting the subclass inflate its own part for the view type, and then looks up the
 * shared views: avatar, names, time, expandable text, praise and comment lists and the action
 * button. Each holder also builds its own SnsPopupWindow.
 */
package com.calratra.dangjianyun.ui.find.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.ui.widgets.CommentListView;
import com.calratra.dangjianyun.ui.widgets.ExpandTextView;
import com.calratra.dangjianyun.ui.widgets.PraiseListView;
import com.calratra.dangjianyun.ui.widgets.SnsPopupWindow;

/**
 * 发现动态条目的基类；子类在 initSubView 中决定 ViewStub 放什么(图片等)
 */
public abstract class DiscoveryViewHolder extends RecyclerView.ViewHolder {

	/**
	 * View type constant for items that show images.
	 */
	public static final int TYPE_IMAGE = 2;

	public int viewType;

	public ImageView headIv;
	public TextView mainNameTv;
	public TextView organNameTv;
	public TextView createdateTv;
	public ExpandTextView contentTv;
	/** 点赞、评论区域 */
	public View digCommentBody;
	public PraiseListView praiseListView;
	public CommentListView commentList;
	/** 弹出赞/评论/举报的按钮 */
	public ImageView snsBtn;
	public SnsPopupWindow snsPopupWindow;

	public DiscoveryViewHolder(View itemView, int viewType) {
		super(itemView);
		this.viewType = viewType;

		// initSubView runs inside this constructor, before any subclass field initializers have
		// run, so a subclass must not rely on its own initialized fields there.
		ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.id_discovery_item_vs);
		initSubView(viewType, viewStub);

		headIv = (ImageView) itemView.findViewById(R.id.id_discovery_item_head_iv);
		mainNameTv = (TextView) itemView.findViewById(R.id.id_discovery_item_name_tv);
		organNameTv = (TextView) itemView.findViewById(R.id.id_discovery_item_organ_tv);
		createdateTv = (TextView) itemView.findViewById(R.id.id_discovery_item_time_tv);
		contentTv = (ExpandTextView) itemView.findViewById(R.id.id_discovery_item_content_tv);
		digCommentBody = itemView.findViewById(R.id.id_discovery_item_dig_ll);
		praiseListView = (PraiseListView) itemView.findViewById(R.id.id_discovery_item_praise_lv);
		commentList = (CommentListView) itemView.findViewById(R.id.commentList);
		snsBtn = (ImageView) itemView.findViewById(R.id.id_discovery_item_sns_iv);
		// One popup per holder, reused for whichever item the holder is bound to.
		snsPopupWindow = new SnsPopupWindow(itemView.getContext());
	}

	public abstract void initSubView(int viewType, ViewStub viewStub);
}
