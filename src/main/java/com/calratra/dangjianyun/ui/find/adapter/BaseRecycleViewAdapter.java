/*
 * Abstract RecyclerView adapter base that keeps the list of discovery items for its subclasses to
 * bind; it starts as an empty list, never null.
 */
package com.calratra.dangjianyun.ui.find.adapter;

import android.support.v7.widget.RecyclerView;

import com.calratra.dangjianyun.model.DiscoveryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现动态列表适配器的基类，持有动态数据
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<DiscoveryBean> datas = new ArrayList<DiscoveryBean>();

	public List<DiscoveryBean> getDatas() {
		return datas;
	}

	/**
	 * Swaps in the caller's list reference rather than copying its contents; the adapter still has
	 * to be notified before the view changes.
	 */
	public void setDatas(List<DiscoveryBean> datas) {
		this.datas = datas;
	}
}
