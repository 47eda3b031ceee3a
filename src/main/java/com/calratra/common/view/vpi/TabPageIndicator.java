/*
 * A horizontal scroll strip of text tabs bound to a ViewPager. setViewPager makes this view the
 * pager's page-change listener and builds the tabs from its adapter; notifyDataSetChanged must be
 * called again when the pages change. Tab taps and page swipes both end in setCurrentItem, which
 * moves the pager and recolours the tabs. Page-change events are passed on to the listener given
 * with setOnPageChangeListener. setCurrentItem and notifyDataSetChanged need a pager set first.
 */
package com.calratra.common.view.vpi;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选项卡指示器: one tab per page, titled by the adapter's getPageTitle; a tap selects the page, and the
 * selected tab is highlighted.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout tabs;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detaches from any earlier pager so its page events no longer reach this indicator.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch; index is captured for each tab's click handler.
		tabs.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		float dp = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		// Clamps the highlight to the last tab, or to 0 for an empty adapter: current item 5 with
		// 3 pages highlights tab 2.
		selected = Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
		highlight();
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		selected = item;
		highlight();
	}

	private void highlight() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == selected);
			tab.setTextColor(i == selected ? Color.rgb(225, 15, 15) : Color.DKGRAY);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The highlight follows the swipe before the outside listener hears of the new page.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
