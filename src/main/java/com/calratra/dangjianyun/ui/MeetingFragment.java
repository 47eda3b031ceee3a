/*
 * Shows one category of meeting records as a paged list with pull-to-refresh and load-more, and
 * opens detail or attendee screens when a row is tapped. Refresh and load-more both build a
 * request and pass it to HttpTask with the same `task` callback; `uniqueType` tells the success
 * handler whether to replace or append rows. `doHttpInBackground` parses the response and stores
 * `pageTime` and `loadmore`, which the next load-more request and the footer text then read.
 * `list` is shared by the adapter and both click listeners, so row positions index straight into
 * it.
 */
package com.calratra.dangjianyun.ui;

import android.annotation.SuppressLint;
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
import com.calratra.dangjianyun.model.MeetingBean;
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

import org.json.JSONObject;

/**
 * 三会一课
 */
public class MeetingFragment extends SherlockFragment {
	/**
	 * Root view inflated in onCreateView; onActivityCreated looks up the list inside it, so
	 * onCreateView must have run first.
	 */
	private View view = null;
	/** 列表 */
	private CssListView listView = null;
	/** 内容列表 */
	private List<MeetingBean> list = new ArrayList<MeetingBean>();
	/** 数据适配器 */
	private MyAdapter adapter = null;
	/** 是否可以加载更多 */
	private boolean loadmore = false;
	/** 类型 */
	private int type = 1;
	/**
	 * Paging cursor copied from the last parsed response; load-more sends it back, while refresh
	 * always sends an empty value.
	 */
	private String pageTime = "";

	/**
	 * Request tags stored as the HttpBean unique type; only HTTP_REFRESH is tested on success, so
	 * any other tag is handled as a load-more.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Category id from the fragment arguments, default 1; it is sent as typeId on every
		// request, and the value 4 changes the label on the adapter's row button. Arguments must
		// be set, or getArguments() returns null here.
		type = getArguments().getInt("extra_object", 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts from an empty list so rows left over from an earlier view are not shown before
		// the first refresh returns.
		list.clear();
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), clicker, list,
				com.jalsaren.chatroom.R.id.listView);
		// The footer is added before the adapter is set; the success and failure handlers later
		// rewrite its text to "load more" or "at the end".
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		// Loads the first page as soon as the list is wired up.
		refresh();
	}

	/** 点击事件 */
	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int postion, int type,
				int listViewId) {

		}

		@Override
		public void onAdapterViewClick(View view, int postion, int type,
				int listViewId) {
			// Only taps on the text1 button of a row are handled; getView registers that view with
			// a TagBean carrying the row position.
			int id = view.getId();
			if (id == R.id.text1) {
				MeetingBean bean = list.get(postion);
				Intent intent = new Intent(getActivity(),
						MeetingPeopleActivity.class);
				intent.putExtra("extra_object", bean);
				startActivity(intent);
			}
		}
	};
	/** 点击 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			// The clicked position is shifted down by one before indexing, so list-view row 1 maps
			// to list entry 0.
			MeetingBean tastBean = list.get(position - 1);
			Intent intent = new Intent(getActivity(),
					MeetingDetailActivity.class);
			intent.putExtra("extra_object", tastBean);
			startActivity(intent);
		}
	};

	/** 列表 */
	private IHttp task = new IHttp() {

		public void onHttpProgressUpdate(HttpBean httpBean, Integer values) {
		}

		public void onHttpPreExecute(HttpBean httpBean) {

		}

		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// Rows parsed by doHttpInBackground; null means parsing failed or found no list, and
			// that case is handled in the else branch below.
			List<MeetingBean> temps = (List<MeetingBean>) httpBean
					.getOtherData().get("list");
			if (null != temps) {
				// A refresh replaces every row. A load-more appends, except in the case checked
				// below.
				if (httpBean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						// A load-more whose posted pageTime was empty is treated like a first
						// page. Example: no cursor was received yet, list holds 10 rows, the reply
						// has 10 rows, so the list is cleared and ends with 10 rows instead of 20.
						// A missing pageTime key throws here, and the error is only logged.
						if (!temps.isEmpty() && !list.isEmpty()
								&& StringUtils.isNull(httpBean.getmPostData()
										.get("pageTime").toString())) {
							list.clear();
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
				// loadmore was set while the same response was parsed, so the footer offers
				// another page only when the server reported more pages.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				// With no parsed rows, paging stops and the footer shows the end-of-list text.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			listView.onRefreshComplete();
		}

		// Ends the refresh spinner and restores the footer from the last known paging state. The
		// server's msg is shown when present, otherwise a generic server error.
		public void onHttpExecuteFailed(HttpBean httpBean) {
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			String desc = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
		}

		public void onHttpCancelled(HttpBean httpBean) {

		}

		// Returns true only when the JSON has result 0. It then stores the parsed rows under
		// "list", updates pageTime and sets loadmore. On any other result it stores msg as "desc"
		// for the failure handler, and a parse exception leaves the result false.
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean result = false;
			try {
				JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
				if (jsonObj != null) {
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						List<MeetingBean> tastBeans = DJYConfig
								.jsonToMeetingBean(jsonObj);
						httpBean.getOtherData().put("list", tastBeans);
						int pageNo = JsonUtils.getInt(jsonObj, "currentPage");
						int pageCount = JsonUtils.getInt(jsonObj, "totalPages");
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						// Example: currentPage 2 of totalPages 3 allows another load-more; 3 of 3,
						// or 4 of 3, does not.
						if (pageNo >= pageCount) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						result = true;
					} else {
						String desc = JsonUtils.getString(jsonObj, "msg");
						httpBean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}
	};
	/** 刷新事件 */
	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refresh();
		}
	};

	/**
	 * 刷新
	 */
	private void refresh() {
		// listView is null when this runs before onActivityCreated has set it, and the guard plus
		// catch keep the request going out anyway.
		try {
			if (null != listView) {
				listView.listViewShowRefresh();
			}
		} catch (Exception e) {
			logger.e(e);
		}
		HttpBean bean = new HttpBean();
		// pageTag 2 with an empty pageTime asks for the first page. loadmore2 sends pageTag 1 with
		// the stored cursor instead.
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("typeId", type);
		bean.setBaseUrl("https://meeting-server.example/mapi/dirApiMeeting.action");
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}

	/** 加载更多事件 */
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			loadmore2();
		}
	};

	/**
	 * 加载更多
	 */
	private void loadmore2() {
		// Puts the footer into its loading state until the success or failure handler resets its
		// text.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 1);
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("typeId", type);
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://meeting-server.example/mapi/dirApiMeeting.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	/** 数据适配器 */
	class MyAdapter extends IAdapter<List<MeetingBean>> {

		/**
		 * 构造函数
		 * @param cxt
		 *            上下文对象
		 * @param clicker
		 *            事件监听接口
		 * @param datas
		 *            数据列表
		 * @param listViewId
		 *            ListViewID
		 */
		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<MeetingBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			MeetingBean bean = datas.get(position);
			if (null == contentView) {
				contentView = inflater.inflate(
						R.layout.djy_v_meeting_list_item, null);
			}
			TextView textView = (TextView) contentView
					.findViewById(com.jalsaren.chatroom.R.id.text2);
			TextView time = (TextView) contentView.findViewById(R.id.text3);
			TextView text1 = (TextView) contentView.findViewById(R.id.text1);
			textView.setText(StringUtils.nullToString(bean.getTitle()));
			String beginTime = StringUtils.nullToString(bean.getBeginTime());
			// Keeps at most the first 10 characters of the begin time. A 16-character value is cut
			// to 10, a 7-character value is shown whole, and null becomes the result of
			// nullToString.
			time.setText(beginTime.substring(0, Math.min(10, beginTime.length())));
			// Category 4 labels the button "上课人员"; all other categories use "参会人员".
			if (type == 4) {
				text1.setText("上课人员");
			} else {
				text1.setText("参会人员");
			}
			// The tag records this row's position and list id, so the click callback can look the
			// row up in `list`.
			TagBean tagBean = new TagBean(position, listViewId);
			setAdapterItemClick(contentView.findViewById(R.id.text1), tagBean);
			return contentView;
		}

	}

	/**
	 * 创建视图
	 * 
	 * @param inflater
	 *            View生成器
	 * @param container
	 *            父容器
	 * @param savedInstanceState
	 *            Bundle
	 * @return view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in `view` so onActivityCreated can find the list inside it.
		view = inflater.inflate(R.layout.djy_l_list_fragment_main, null);
		return view;
	}

	/**
	 * Called from outside the fragment; it uses listView directly, so it needs onActivityCreated
	 * to have run. refresh() then shows the refresh state again and sends a first-page request.
	 */
	public void refreshData() {
		listView.listViewShowRefresh();
		refresh();
	}
}
