/*
 * Base for picture pagers: subclasses build each page view in instantiateItem, while this class
 * counts pages from the address list, uses the page view itself as the page's key object and
 * removes it on destroy. It also turns ViewPager's repeated setPrimaryItem calls into one
 * onItemChange call for each change of page.
 */
package com.calratra.common.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of picture addresses; tells the OnItemChangeListener when another page becomes current.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final List<String> resources;
	private OnItemChangeListener listener;
	/**
	 * Starts at -1 so the first primary page, position 0 included, is reported.
	 */
	private int current = -1;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.context = context;
		this.resources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != current) {
			current = position;
			if (listener != null) {
				listener.onItemChange(position);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return resources == null ? 0 : resources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
