/*
 * Holds the three views of the profile header row, found once when the holder is created, so the
 * adapter can fill them on each bind.
 */
package com.calratra.dangjianyun.ui.find.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 头部
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
	
	/**
	 * Target of the background image load.
	 */
	public ImageView backRl;

	public ImageView headIv;
	
	public TextView nameTv;

	public HeaderViewHolder(final View itemView) {
		super(itemView);
		backRl = (ImageView) itemView.findViewById(R.id.id_item_discovery_bg_iv);
		headIv = (ImageView) itemView.findViewById(R.id.id_item_discovery_head_iv);
		nameTv = (TextView) itemView.findViewById(R.id.id_item_discovery_head_tv);
	}
}
