/*
 * Base ListView adapter over a List. Subclasses implement getView and call setAdapterItemClick or
 * setAdapterItemLongClick to tag row views with a TagBean. Each call attaches one listener of that
 * kind, shared across all rows, which routes the event to the IAdapterClick given at construction.
 */
package com.rl01.lib.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rl01.lib.base.BaseApplication;

import java.util.List;

public abstract class IAdapter<T extends List> extends BaseAdapter {
	/**
	 * View.setTag(int, Object) needs an application resource id as key, so the id of the
	 * tag_tag_bean string is resolved once, when the class loads.
	 */
	public static final int TAG_KEY = BaseApplication.getChildStringId("tag_tag_bean");

	protected T datas = null;
	protected int listViewId = 0;
	protected IAdapterClick clicker = null;
	protected Context context = null;
	protected LayoutInflater inflater = null;
	private AdapterItemClicker iClciker = null;
	private AdapterItemLongClicker longClicker = null;

	public IAdapter(Context cxt, IAdapterClick clicker, T datas, int listViewId) {
		this.datas = datas;
		this.clicker = clicker;
		this.listViewId = listViewId;
		context = cxt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return datas != null ? datas.get(arg0) : null;
	}

	@Override
	public long getItemId(int id) {
		// Uses the position itself as the item id.
		return id;
	}

	/**
	 * 更新数据
	 *
	 * @param data
	 */
	public void updateData(T data) {
		// A null argument empties the current list in place, also emptying the caller's list
		// object, instead of dropping the reference; any other argument replaces the reference.
		if (data == null && this.datas != null) {
			this.datas.clear();
		} else {
			this.datas = data;
		}
		notifyDataSetChanged();
	}

	protected Bundle invoke(Bundle data) {
		return null;
	}

	public void setAdapterItemClick(View v, TagBean bean) {
		if (clicker != null) {
			// Created lazily on first use and then reused for every row.
			if (iClciker == null) {
				iClciker = new AdapterItemClicker(clicker);
			}
			// Click and long click store the bean under the same key, so a view given both reports
			// the same TagBean to each listener.
			v.setTag(TAG_KEY, bean);
			v.setOnClickListener(iClciker);
		}
	}

	public void setAdapterItemLongClick(View v, TagBean bean) {
		if (clicker != null) {
			if (longClicker == null) {
				longClicker = new AdapterItemLongClicker(clicker);
			}
			v.setTag(TAG_KEY, bean);
			v.setOnLongClickListener(longClicker);
		}
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
