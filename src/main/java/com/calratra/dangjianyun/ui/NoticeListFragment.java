/*
 * Shows a paged list of notices, always posted as newsType 1, with pull-to-refresh and load-more,
 * and takes no category argument. refresh and loadmore2 post a pageTime cursor and start HttpTask
 * with the shared task callbacks. Those callbacks parse the JSON, set the loadmore flag from the
 * page counts, and replace or extend the list that MyAdapter draws. listView, the list and the
 * loadmore flag are shared by every callback, and listView exists only after onActivityCreated.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.NewsBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeListFragment extends SherlockFragment {

	/**
	 * The unique type of each request; onHttpExecuteSuccess clears the list only for HTTP_REFRESH.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	private View view = null;
	private CssListView listView = null;
	private List<NewsBean> list = new ArrayList<NewsBean>();
	private MyAdapter adapter = null;
	/**
	 * Set from the page counts of the last good response and read to choose the footer text.
	 */
	private boolean loadmore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing drops rows left from an earlier attach of this same instance.
		list.clear();
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), null, list, com.jalsaren.chatroom.R.id.listView);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		// The initial page is a load-more on an empty list, so its cursor is the current time.
		loadmore2();
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				Intent intent = new Intent(getSherlockActivity(), NewsDetailActivity.class);
				// Every row opens NewsDetailActivity with its uuid and bean, and position minus
				// one is the list index. Any exception, such as from an out-of-range index, is
				// logged instead of thrown.
				intent.putExtra("extra_object", list.get(position - 1).getUuid());
				intent.putExtra("extra_ohter_object", list.get(position - 1));
				getSherlockActivity().startActivity(intent);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};

	class MyAdapter extends IAdapter<List<NewsBean>> {

		public MyAdapter(Context cxt, IAdapterClick clicker, List<NewsBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			NewsBean bean = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.djy_v_news_list_item, null);
			}
			TextView title = (TextView) contentView.findViewById(com.jalsaren.chatroom.R.id.title);
			TextView time = (TextView) contentView.findViewById(R.id.time);
			title.setText(StringUtils.nullToString(bean.getTitle()));
			time.setText(StringUtils.nullToString(bean.getIssueDate()));
			return contentView;
		}
	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpCancelled(HttpBean http) {
		}

		@Override
		public void onHttpPreExecute(HttpBean http) {
		}

		@Override
		public void onHttpProgressUpdate(HttpBean http, Integer paramInt) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean http) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) http.getResponseData();
				if (json != null) {
					// A result of 0 stores the beans under "list" and returns true. Otherwise the
					// msg is stored under "desc" for the failure toast, and a null response or an
					// exception returns false.
					if (JsonUtils.getInt(json, "result") == 0) {
						http.getOtherData().put("list", DJYConfig.jsonToNewsBean(json));

						int currentPage = JsonUtils.getInt(json, "currentPage");
						int totalPage = JsonUtils.getInt(json, "totalPages");
						// Page 5 of 5 ends loading; page 4 of 5 allows another load-more.
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						flag = true;
					} else {
						http.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean http) {
			// A missing "list" entry turns loading off and shows the end-of-list footer.
			List<NewsBean> temps = (List<NewsBean>) http.getOtherData().get("list");
			if (temps != null) {
				if (http.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						if (!temps.isEmpty() && !list.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size() - 1).getPageTime();
							// A load-more page whose first row is newer than the last shown row is
							// treated as a fresh start. For example, new 1500 against old 900
							// clears the list, while new 899 is appended.
							if (newTime > oldTime) {
								//清空list
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean http) {
			// The refresh indicator is ended even on failure, so pull-to-refresh does not stay
			// spinning.
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}

			// Falls back to the err_server string when the server gave no msg.
			String msg = (String) http.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}
	};

	/**
	 * 刷新
	 */
	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refresh();
		}
	};

	/**
	 * The current time with pageTag 2 requests the newest page, and the success path clears the
	 * list for it.
	 */
	private void refresh() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("pageTime", System.currentTimeMillis());
		bean.getmPostData().put("newsType", 1);
		bean.setBaseUrl("https://news.example/mapi/dirNewsApi.action");
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, NoticeListFragment.this);
	}

	/**
	 * 加载更多
	 */
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			loadmore2();
		}
	};

	private void loadmore2() {
		//1.显示出footer
		listView.bufferFooter();

		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 1);
		String pageTime = System.currentTimeMillis() + "";
		if (list != null && !list.isEmpty()) {   //不为空，判断
			// The next page is requested from just below the last row's pageTime, so 900 is sent
			// as "899".
			pageTime = (list.get(list.size() - 1).getPageTime() - 1) + "";
		}
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("newsType", 1);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://news.example/mapi/dirNewsApi.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, NoticeListFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in view for the lookup in onActivityCreated, which follows this call.
		view = inflater.inflate(R.layout.djy_l_list_fragment_main, null);
		return view;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Needs listView from onActivityCreated; it shows the refresh indicator, then starts the
		// same request as a pull-to-refresh.
		listView.listViewShowRefresh();
		refresh();
	}
}
