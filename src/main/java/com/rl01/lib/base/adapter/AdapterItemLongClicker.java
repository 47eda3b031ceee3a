/*
 * Long-click counterpart of AdapterItemClicker, forwarding the view's TagBean fields to
 * onAdapterViewLongClick.
 */
package com.rl01.lib.base.adapter;

import android.view.View;

import com.rl01.lib.base.utils.logger;

public class AdapterItemLongClicker implements View.OnLongClickListener {
	IAdapterClick clicker;

	public AdapterItemLongClicker(IAdapterClick clicker) {
		this.clicker = clicker;
	}

	@Override
	public boolean onLongClick(View v) {
		Object obj = v.getTag(IAdapter.TAG_KEY);
		if (obj != null) {
			TagBean bean = (TagBean) obj;
			clicker.onAdapterViewLongClick(v, bean.position, bean.clickType, bean.adapterViewId);
		} else {
			logger.e("error error error");
		}
		// Reports the long press as not consumed, so the view can still treat the release as a
		// regular click.
		return false;
	}

}
