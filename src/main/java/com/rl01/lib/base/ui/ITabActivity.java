/*
 * Abstract TabActivity that builds one tab per ITabBean supplied by a subclass, each tab launching
 * the activity named by the bean's className. onCreate first lets subclasses fill the tabs and
 * menus. It then sets the no-title layout and sets up the TabHost before initTabActivity adds
 * tabs, so these steps must keep their order. Each tab's count TextView is stored in countMap
 * under its tabId for setTabCounts to update. destroyFlag records whether onDestroy has run.
 */
package com.rl01.lib.base.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rl01.lib.base.R;
import com.rl01.lib.base.utils.UmengUtil;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 继承自TabActivity实现
 * 
 * 
 */

public abstract class ITabActivity extends TabActivity {

	private TabHost mTabHost;

	private List<ITabBean> tabs = new ArrayList<ITabBean>();

	public static final String EXTRA_KEY = "extra_key";
	/**
	 * 菜单操作对应的tab,k位menuID,value是所属的tabID,当菜单回调时候同时返回menuID和tabID 便于业务操作
	 */
	private Map<Integer, Integer> menus = new HashMap<Integer, Integer>();

	/**
	 * Maps each tabId to the count TextView in its indicator; a repeated tabId replaces the
	 * earlier entry.
	 */
	private Map<String, TextView> countMap = new HashMap<String, TextView>();
	/**
	 * 用于标示是否走过destory方法
	 */
	protected boolean destroyFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset at the start of creation, so it stays false until onDestroy sets it.
		destroyFlag = false;
		super.onCreate(savedInstanceState);
		UmengUtil.onCreate(this);
		// These hooks run before any view exists, so they can only fill the collections.
		initTabs(tabs);
		initMenus(menus);

		// The no-title feature must be requested before setContentView; the platform rejects it
		// once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ba_tap_activity);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The TabHost must be set up before initTabActivity adds tabs to it.
		mTabHost.setup();

		initTabActivity();

	}

	/**
	 * 必须实现,来初始化菜单<br>
	 * K= 菜单id <br>
	 */
	protected abstract void initMenus(Map<Integer, Integer> menus);

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
		logger.e("----onChildTitleChanged----");
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		logger.e("----onContentChanged----");
	}

	/**
	 * 实现必选
	 * 
	 * @param tabList
	 */
	public abstract void initTabs(List<ITabBean> tabList);

	private void setupTab(ITabBean tb, final Intent intent) {

		View tabview = createTabView(mTabHost.getContext(), tb);

		// The tab is tagged with tb.tabId, the same tag changeTab uses to switch tabs.
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tb.tabId).setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
	}

	private View createTabView(final Context context, ITabBean tb) {
		View view = LayoutInflater.from(context).inflate(R.layout.ba_tab_item, null);

		TextView tv = (TextView) view.findViewById(R.id.tab_text_2);
		// Keeps the count label so setTabCounts can reach it later by tabId.
		countMap.put(tb.tabId, tv);

		RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.tab_layout);
		itemLayout.setBackgroundResource(tb.tabItemBgSelectId);
		ImageView itemImage = (ImageView) view.findViewById(R.id.tab_img);
		itemImage.setImageResource(tb.tabImageId);
		itemImage.setVisibility(View.VISIBLE);
		TextView itemText = (TextView) view.findViewById(R.id.tab_text);
		itemText.setText(tb.tabTextId);
		itemText.setVisibility(View.VISIBLE);

		return view;
	}

	private void initTabActivity() {
		try {
			int TabNum = tabs.size();
			logger.e(TabNum);
			if (TabNum > 0) {
				for (ITabBean tb : tabs) {
					logger.v(tb.className);
					// An unknown className makes Class.forName throw. The catch logs it, and that
					// tab and every later one are not added.
					Class<?> clazz = Class.forName(tb.className);
					Intent intent = new Intent().setClass(this, clazz);
					// The bean's Bundle, when present, becomes the extras of the launched tab
					// activity.
					if (tb.bundle != null) {
						intent.putExtras(tb.bundle);
					}
					// 初始化每一个tabActivity
					setupTab(tb, intent);
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param tag
	 */
	public void changeTab(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	/**
	 * 设置tab对应的计数
	 * 
	 * @param tabId
	 * @param count
	 */
	public void setTabCounts(String tabId, int count) {
		// An unknown tabId is ignored. The text is always set, but a count of 0 or less hides the
		// label; e.g. 3 shows "3", 0 hides it.
		TextView textView = countMap.get(tabId);
		if (textView != null) {
			textView.setText(count + "");
			if (count <= 0) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected abstract void onMenuClick(int menuId, int itemId);

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.onResume(this);

	}

	@Override
	protected void onDestroy() {
		// Set before the superclass tears down, so code running during destruction already sees
		// true.
		destroyFlag = true;
		super.onDestroy();
	}
}
