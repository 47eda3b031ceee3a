/*
 * Shows a paged list of news items for one category, chosen by a numeric event id passed in the
 * fragment arguments. createMsg fetches the next page using the pageTime cursor saved from the
 * previous response, while refresh fetches starting from the current time. Both hand their request
 * to the same IHttp callback object, task. Its background step parses the items and updates
 * pageTime and the loadmore flag; its success step merges the items into list, which the adapter
 * shares, and then updates the list footer. Tapping an item opens its external link in the system
 * browser, or else starts NewsCenterDetailActivity.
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
import com.calratra.common.Utils;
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

/**
 * 
 * 新闻中心列表
 */
public class NewsCenterList extends SherlockFragment {

	private View view = null;
	private CssListView listView = null;
	/**
	 * Backing list shared by reference with the adapter; it is only changed in place with clear
	 * and addAll, so notifyDataSetChanged sees each change.
	 */
	private List<NewsBean> list = new ArrayList<NewsBean>();
	private MyAdapter adapter = null;
	/**
	 * Set in the background parse: true while the server reports a current page below the total
	 * page count; it picks the footer text after each response.
	 */
	private boolean loadmore = false;
	/**
	 * Paging cursor sent by createMsg; empty before the first response, then the pageTime value of
	 * the latest parsed response.
	 */
	private String pageTime = "";
	private String eventId;
	private String eventName;
	private String currentSession;
	/**
	 * Numeric form of eventId; it selects the request parameters and the endpoint in createMsg and
	 * refresh.
	 */
	private int id;
	private int newsType;
	private int columnType;
	private int pageTag;

	/**
	 * Request tags carried as the HttpBean unique type; only HTTP_REFRESH makes the success
	 * callback replace the whole list.
	 */
	private final static int HTTP_CREATEMSG = 1;
	private final static int HTTP_REFRESH = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventId = getArguments().getString("eventId");
		// eventId must be a decimal integer string; Integer.valueOf throws NumberFormatException
		// on null or non-numeric text.
		id = Integer.valueOf(eventId);
		eventName = getArguments().getString("eventName");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list.clear();
		// view was stored by onCreateView, which the fragment lifecycle runs before
		// onActivityCreated.
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), null, list,
				com.jalsaren.chatroom.R.id.listView);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		// Loads the first page, using the still-empty pageTime cursor.
		createMsg();

	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position is one ahead of the backing list index, so row 1 maps to list item
			// 0.
			NewsBean bean = list.get(position - 1);
			// A non-empty link URL takes priority; otherwise the detail screen receives the uuid,
			// the whole bean, and the category name and id.
			if (!StringUtils.isNull(bean.getLinkUrl())) {
				Utils.useSystemBrowser(getSherlockActivity(), bean.getLinkUrl());
			} else {
				Intent intent = new Intent(getSherlockActivity(),
						NewsCenterDetailActivity.class);
				intent.putExtra("extra_object", bean.getUuid());
				intent.putExtra("extra_ohter_object", bean);
				intent.putExtra("eventName", eventName);
				intent.putExtra("eventId", eventId);
				getSherlockActivity().startActivity(intent);
			}
		}
	};

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			@SuppressWarnings("unchecked")
			List<NewsBean> temps = (List<NewsBean>) bean.getOtherData().get(
					"list");
			if (temps != null) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					// 刷新
					list.clear();
				} else {
					// For a paged load, a first new item whose pageTime is greater than the last
					// shown item's is treated as newer data that replaces the list; for example,
					// last shown 1000 and first new 1200 clears it, while first new 900 appends.
					try {
						if (!temps.isEmpty() && !list.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size() - 1)
									.getPageTime();
							if (newTime > oldTime) {
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();

				// Footer text follows loadmore as doHttpInBackground set it for this response.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}

			} else {
				// A missing item list means nothing was parsed, so paging stops.
				loadmore = false;

				listView.resetFooter(getString(R.string.loadmore_tolast));

			}
			// Runs on both branches, so the refresh indicator stops after every successful
			// response.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			listView.onRefreshComplete();
			// loadmore keeps the value from the last successful response, so a failed page load
			// still offers another try when more pages were reported.
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Shows the server message saved by the background step, or the generic server error
			// text when none was saved.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;

			try {
				// A response that is not a JSONObject makes the cast throw; that exception is
				// caught and leaves flag false.
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					bean.getOtherData().put("list",
							DJYConfig.jsonToNewsBean(json));// 获取list传回页面刷新
					int currentPage = JsonUtils.getInt(json, "currentPage");
					int totalPage = JsonUtils.getInt(json, "totalPages");

					pageTime = String.valueOf(JsonUtils.getLong(json,
							"pageTime"));
					// For example, currentPage 2 with totalPages 3 keeps loadmore true, while 3
					// with 3 sets it false.
					if (currentPage >= totalPage) {
						loadmore = false;
					} else {
						loadmore = true;
					}
					flag = true;
				} else {
					bean.getOtherData().put("desc",
							JsonUtils.getString(json, "msg"));
				}

			} catch (Exception e) {
				logger.e(e);
			}

			// True only when a JSON body was present and parsing threw no exception.
			return flag;
		}
	};

	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refresh();
		}
	};

	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			// Loading more reuses createMsg, which continues from the saved pageTime cursor.
			createMsg();
		}
	};

	class MyAdapter extends IAdapter<List<NewsBean>> {

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<NewsBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);

		}

		@Override
		public View getView(int position, View contentView,
				ViewGroup paramViewGroup) {
			// Rows are recycled: a layout is inflated only when no old view is passed in. Both
			// text fields are set every time, so a recycled row shows the current item;
			// nullToString turns a null title or date into text.
			NewsBean bean = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(
						R.layout.djy_newscenter_list_item, null);
			}
			TextView title = (TextView) contentView.findViewById(R.id.newstitle);

			TextView time = (TextView) contentView.findViewById(R.id.newstime);

			title.setText(StringUtils.nullToString(bean.getTitle()));
			time.setText(StringUtils.nullToString(bean.getIssueDate()));
			return contentView;
		}

	}

	private void createMsg() {

		// Maps the category id to request parameters; for example, id 2 sends newsType 2 and
		// pageTag 2 without columnType. An id outside 0 to 3 keeps whatever values the fields
		// already hold.
		switch (id) {
		case 0:
			newsType = 1;
			columnType = 2;
			pageTag = 2;
			break;
		case 1:
			newsType = 2;
			columnType = 2;
			pageTag = 2;
			break;
		case 2:
			newsType = 2;
			pageTag = 2;
			break;
		case 3:
			newsType = 1;
			pageTag = 2;
			break;
		default:

			break;
		}

		// Switches the footer to its loading state before the request starts.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("newsType", newsType);
		bean.getmPostData().put("pageTag", pageTag);
		bean.getmPostData().put("pageTime", pageTime);

		// Ids 0 and 1 go to one endpoint with a columnType; every other id sends the stored
		// session id to a second endpoint.
		if (id == 0 || id == 1) {
			bean.getmPostData().put("columnType", columnType);
			bean.setBaseUrl("https://www.news-portal.example/mapi/dirApiNsNews.action");
		} else {
			bean.getmPostData().put("sessionid",
					DJYPrefer.getInstance().getSessionid());
			bean.setBaseUrl("https://www.news-portal.example/mapi/dirNewsApi.action");
		}
		bean.setUniqueType(HTTP_CREATEMSG);
		// The request reports back through task, tagged as a paged load.
		new HttpTask(bean, task, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in the view field so that onActivityCreated can find the list view.
		view = inflater.inflate(R.layout.djy_newscenter_list_show, null);
		return view;
	}

	private void refresh() {
		// Same category mapping as createMsg, so the two must be changed together.
		switch (id) {
		case 0:
			newsType = 1;
			columnType = 2;
			pageTag = 2;
			break;
		case 1:
			newsType = 2;
			columnType = 2;
			pageTag = 2;
			break;
		case 2:
			newsType = 2;
			pageTag = 2;
			break;
		case 3:
			newsType = 1;
			pageTag = 2;
			break;
		default:

			break;
		}
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("newsType", newsType);
		bean.getmPostData().put("pageTag", pageTag);
		// Uses the current time instead of the saved cursor, so the newest items are fetched
		// afresh; unlike createMsg, the footer is not buffered here.
		bean.getmPostData().put("pageTime", System.currentTimeMillis());

		if (id == 0 || id == 1) {
			bean.getmPostData().put("columnType", columnType);
			bean.setBaseUrl("https://www.news-portal.example/mapi/dirApiNsNews.action");
		} else {
			bean.getmPostData().put("sessionid",
					DJYPrefer.getInstance().getSessionid());
			bean.setBaseUrl("https://www.news-portal.example/mapi/dirNewsApi.action");
		}
		// HTTP_REFRESH makes the success callback clear the list before adding the results.
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Works only after onActivityCreated has set listView; it shows the refresh indicator
		// before starting the request.
		listView.listViewShowRefresh();
		refresh();
	}

}
