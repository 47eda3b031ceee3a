/*
 * Shows a paged news list grouped by update time. Each DjNewsBean is one group: its first row is a
 * header with update_time, and the rows after it are its Content entries. getNews (the first load
 * and pull-to-refresh) asks for page 1, and loadmore2 asks for the next page. Both share the task
 * callback and are told apart by uniqueType. doHttpInBackground parses the groups and sets
 * loadmore; onHttpExecuteSuccess merges the groups into list and updates the footer. Tapping a
 * content row opens its url in the system browser or opens a detail screen.
 */
package com.calratra.dangjianyun.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.GsonUtil;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DjNewsBean;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.OtherNewsDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * </br>党建要闻Fragment
 *
 *
 */
public class StudyItemFragment0 extends SherlockFragment {
	
	View view;
	CssListView listView;
	private String pageTime;
	MyAdapter newsAdapter;
	String updateTime;
	/**
	 * Backing data for newsAdapter, which receives it in onCreateView. The success callback
	 * changes it in place and then calls notifyDataSetChanged.
	 */
	private List<DjNewsBean> list = new ArrayList<DjNewsBean>();
	/**
	 * Set by doHttpInBackground from the size of the last page; it only chooses which footer text
	 * is shown.
	 */
	private boolean loadmore = true;

	/**
	 * Counts groups (DjNewsBean), not rows. The end-of-data check compares the number of parsed
	 * groups with it.
	 */
	int pageSize = 5;
	/**
	 * Numbering starts at 1. getNews resets it to 1, and loadmore2 increments it before sending.
	 */
	int currentPage = 1; // 初始页
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_study_item0, container, false);
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		newsAdapter = new MyAdapter(getActivity(), clicker, list,
				com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(newsAdapter);
		listView.addFooter();
		
		listView.setOnRefreshListener(refreshListener); // 下拉刷新监听器
		listView.setLoadMoreListener(loadmoreListener); // 滚动加载监听器
		
		// The first load starts as soon as the view is built; the refresh listener later calls the
		// same method.
		getNews();
		return view;

	}

	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int position, int flag,
				int adapterViewId) {
		}

		@Override
		public void onAdapterViewClick(View view, int position, int flag,
				int adapterViewId) {
			// Clicks are attached only to content rows in getView, so the item at this position is
			// a Content rather than a header string.
			DjNewsBean.Content bean = (DjNewsBean.Content) newsAdapter
					.getItem(position);
			// A non-empty url goes to the system browser. Otherwise the content is copied into a
			// NewsBean, whose linkUrl gets that empty or null url, and OtherNewsDetailActivity is
			// opened.
			if (!StringUtils.isNull(bean.getUrl())) {
				// 用系统浏览器打开
				Utils.useSystemBrowser(getSherlockActivity(), bean.getUrl());
				
			} else {
				// 跳到详情
				NewsBean newsBean = new NewsBean();
				newsBean.setContent(bean.getContent());
				newsBean.setTitle(bean.getTitle());
				newsBean.setOrgName(bean.getAuthor());
				newsBean.setLinkUrl(bean.getUrl());
				Intent intent = new Intent(getSherlockActivity(),
						OtherNewsDetailActivity.class);
				intent.putExtra("extra_ohter_object", newsBean);
				getSherlockActivity().startActivity(intent);
			}
		}
	};

	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			loadmore2();
		}

	};

	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getNews();

		}
	};

	/**
	 * Tags set through setUniqueType; onHttpExecuteSuccess reads them to choose between replacing
	 * and appending.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;

	private void loadmore2() {
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageSize", pageSize);
		// Pre-incremented, so the first load-more after a load of page 1 asks for page 2.
		bean.getmPostData().put("currentPage", ++currentPage);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.server.example/mapi/dirHistoryJson.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	private void getNews() {
		if (listView != null) {
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		// Reset so that later load-more calls continue from page 2.
		currentPage = 1;
		bean.getmPostData().put("pageSize", pageSize);
		bean.getmPostData().put("currentPage", currentPage);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.server.example/mapi/dirHistoryJson.action");
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean paramHttpBean,
				Integer progress) {
		
		}

		@Override
		public void onHttpPreExecute(HttpBean paramHttpBean) {
			
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean paramHttpBean) {
			
			@SuppressWarnings("unchecked")
			List<DjNewsBean> temps = (List<DjNewsBean>)paramHttpBean.getOtherData().get("list");
			if (temps != null) {
				// A refresh replaces the groups. A load-more appends them, but first clears the
				// list when currentPage is back at 1, meaning getNews reset it, and both lists are
				// non-empty.
				if (paramHttpBean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						if (!temps.isEmpty() && !list.isEmpty() && currentPage == 1) {
							list.clear();
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				newsAdapter.notifyDataSetChanged();					
				
				// For example, with pageSize 5, a page of 5 groups keeps the "load more" footer
				// and a page of 3 shows the last-page footer.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else { // 最后一页
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
				
			} else {
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			
			// Runs on every success path, so the pull-to-refresh indicator always stops.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean paramHttpBean) {
			// The footer is restored from the current loadmore value, so a failed request leaves
			// the previous state.
			listView.onRefreshComplete();
			if (loadmore){
				listView.resetFooter(getString(R.string.loadmore));
			} else{
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			
			// "desc" holds the server's "msg" when result is non-zero. It is absent for a null
			// body or a caught exception, and then err_server is shown.
			String msg = (String) paramHttpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)){
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean paramHttpBean) {
			
		}

		@Override
		public boolean doHttpInBackground(HttpBean paramHttpBean) {
			boolean ret = false;
			try {
				if (paramHttpBean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) paramHttpBean.getResponseData();
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						// optJSONArray returns null when "info" is missing, so array.toString()
						// throws; the catch logs it and false is returned.
						JSONArray array = jsonObj.optJSONArray("info");
						// This local list shadows the field; the parsed result reaches the UI
						// thread only through getOtherData().
						List<DjNewsBean> list = GsonUtil.json2Collection(
								array.toString(),
								new TypeToken<List<DjNewsBean>>() {
								}.getType());

						paramHttpBean.getOtherData().put("list", list);
						//判断是否此页已经最后一页数据
						if (list.size() < pageSize) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						ret = true;

					} else {
						String msg = JsonUtils.getString(jsonObj, "msg");
						paramHttpBean.getOtherData().put("desc", msg);
					}
				}
			
			} catch (Exception e) {
				logger.e(e);
			}
			return ret;
		}
		
	};

	/**
	 * Flattens the groups into one row sequence: each group contributes getItemCount() rows, and
	 * the first of those rows is its header.
	 */
	class MyAdapter extends IAdapter<List<DjNewsBean>>{

		public MyAdapter(Context cxt,
				IAdapterClick clicker, List<DjNewsBean> datas,
				int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		private static final int TYPE_CATEGORY_ITEM = 0;
		private static final int TYPE_ITEM = 1;

		/**
		 * 获取ListView的个数
		 */
		@Override
		public int getCount() {
			// Sums the row count of each group; for example, groups with counts 3 and 2 give 5
			// rows. A null datas gives 0.
			int count = 0;
			if (datas != null) {
				for (DjNewsBean djNewsBean : datas) {
					count = count + djNewsBean.getItemCount();
				}
				return count;
			}
			return count;
		}

		/**
		 * 获取下标对应的数据
		 */
		@Override
		public Object getItem(int position) {
			// Walks the groups, keeping the index of each group's first row. With counts 3 and 2,
			// position 4 misses the first group (4 is not below 3), then gives index 1 in the
			// second group and returns its content.get(0). Position 3 gives index 0 there, so the
			// second group's update_time is returned.
			if (datas != null && position >= 0 && position <= getCount()) {
				int categroyFirstIndex = 0;
				for (DjNewsBean djNewsBean : datas) {
					int size = djNewsBean.getItemCount();
					int categoryIndex = position - categroyFirstIndex;
					if (categoryIndex < size) {
						if (categoryIndex == 0) {
							return djNewsBean.getUpdate_time();
						} else {
							return djNewsBean.getContent().get(
									categoryIndex - 1);
						}
					}
					categroyFirstIndex += size;
				}
				return null;
			}
			return null;
		}

		/**
		 * 根据下标值获取相关的Item类型
		 */
		@Override
		public int getItemViewType(int position) {
			// A row is a header only when its position equals some group's first index; with
			// counts 3 and 2, positions 0 and 3 are headers and all other rows are items.
			if (datas != null && position >= 0 && position <= getCount()) {
				int categroyFirstIndex = 0;
				for (DjNewsBean djNewsBean : datas) {
					int size = djNewsBean.getItemCount();
					int categoryIndex = position - categroyFirstIndex;
					if (categoryIndex == 0) {
						return TYPE_CATEGORY_ITEM;
					}
					categroyFirstIndex += size;
				}
			}
			return TYPE_ITEM;
		}

		/**
		 * 类型种类数量
		 */
		@Override
		public int getViewTypeCount() {
			// Must match the two type constants, because ListView expects every getItemViewType
			// result to lie in [0, getViewTypeCount()).
			return 2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case TYPE_CATEGORY_ITEM:
				// ListView passes back only views of the same type, so a recycled view here is
				// always the header TextView.
				if (contentView == null) {
					contentView = new TextView(getActivity());
				}
				String itemValue = (String) getItem(position);
				((TextView) contentView).setText(itemValue);
				break;
				
			case TYPE_ITEM:
				ViewHolder viewHolder = null;
				if (contentView == null) {
					// Inflated with no parent; the ViewHolder is stored as the tag so recycled
					// rows skip the findViewById calls.
					contentView = getActivity().getLayoutInflater().inflate(R.layout.item_dj_new, null);
					viewHolder = new ViewHolder();
					viewHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
					viewHolder.digest = (TextView) contentView.findViewById(R.id.tv_digest);
					viewHolder.imageView = (ImageView) contentView.findViewById(R.id.iv_thumb);
					contentView.setTag(viewHolder);

				} else {
					viewHolder = (ViewHolder) contentView.getTag();
				}

				DjNewsBean.Content content = (DjNewsBean.Content)getItem(position);
				// nullToString turns missing fields into strings before they are passed to
				// Html.fromHtml, setText and Glide.
				viewHolder.title.setText(Html.fromHtml(StringUtils.nullToString(content.getTitle())));
				viewHolder.digest.setText(StringUtils.nullToString(content.getDigest()));
				
				Glide.with(getActivity()).load(StringUtils.nullToString(content.getThumb_url())).into(viewHolder.imageView);
				
				// Click handling is attached to content rows only. The TagBean carries the
				// position, which the clicker turns back into a Content through getItem.
				TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
				setAdapterItemClick(contentView, tagBean);

				break;

			}

			return contentView;
		}
		
		class ViewHolder{

			TextView title;
			TextView digest;
			ImageView imageView;
			
		} 

	}
}
