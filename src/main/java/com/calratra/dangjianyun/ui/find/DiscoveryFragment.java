/*
 * Shows a paged feed of discovery posts in a pull-to-refresh list and lets the user open a chat, a
 * group page or the publish screen from it. The first page is requested only once after onCreate,
 * when the fragment is first visible. Later pages come from pull-to-refresh, which refetches page
 * one, or from load-more, which asks for posts after the last shown post's pageTime. Every request
 * shares one IHttp callback: doHttpInBackground parses the JSON into DiscoveryBean objects and
 * sets loadmore from the page counters, then onHttpExecuteSuccess replaces or appends to the
 * shared list and updates the footer text.
 */
package com.calratra.dangjianyun.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.MyGridView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.discovery.DiscoveryGridAdapter;
import com.calratra.dangjianyun.ui.discovery.DiscoveryPublishedActivity;
import com.calratra.dangjianyun.ui.message.ChatActivity;
import com.calratra.dangjianyun.ui.message.GroupDetailActivity;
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
 * 发现主界面
 */
public class DiscoveryFragment extends SherlockFragment implements
		View.OnClickListener {
	private static final String TAG = "SherlockFragment";
	/**
	 * True from onCreate until loadData sends its first request, so repeated visibility and
	 * onResume calls do not refetch.
	 */
	private boolean isInit;
	private View view = null;
	/**
	 * Shared by the adapter, both click handlers and the HTTP callback; the instance is only
	 * cleared and refilled, never replaced, so the adapter sees changes after
	 * notifyDataSetChanged.
	 */
	private List<DiscoveryBean> list = new ArrayList<DiscoveryBean>();
	private CssListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Stored as the request's unique type; onHttpExecuteSuccess reads it back to decide between
	 * replacing the list (refresh) and appending to it (load).
	 */
	private static final int HTTP_REFRESH = 2;
	private static final int HTTP_LOAD = 1;
	/**
	 * Written while parsing the response and read by both result callbacks to choose the footer
	 * text; stays false until a response reports currentPage below totalPages.
	 */
	private boolean loadmore = false;
	private RequestManager mRequestManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every onCreate, so a recreated fragment fetches its first page again.
		isInit = true;
		// Request manager tied to this fragment's lifecycle, used by the adapter for avatars.
		mRequestManager = Glide.with(this);
		Log.d(TAG, "SherlockFragment-----onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		// Kept in a field because onActivityCreated looks up the list view from it.
		view = inflater.inflate(R.layout.djy_discovery_list, container, false);
		TextView title = (TextView) view.findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("发现");

		Button backBtn = (Button) view.findViewById(R.id.iv_back);
		backBtn.setVisibility(View.INVISIBLE);

		Button rightBtn = (Button) view.findViewById(R.id.uploadPicBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.btn_discovery_add);
		rightBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Emptied so a recreated view starts without rows from an earlier load.
		list.clear();
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), clicker, list,
				com.jalsaren.chatroom.R.id.listView);
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnItemClickListener(clickListener);
		listView.setDividerHeight(0);
		listView.addFooter();
		listView.setAdapter(adapter);
		// Covers the case where the fragment is already visible when its view is ready.
		loadData();
	}

	private void loadData() {
		if (isInit) {
			HttpBean mb = new HttpBean();
			mb.setUniqueType(HTTP_REFRESH);
			mb.getmPostData().put("sessionid",
					DJYPrefer.getInstance().getSessionid());
			mb.getmPostData().put("mainId", "");
			mb.getmPostData().put("pageTime", "");
			mb.getmPostData().put("pageTag", "2");
			mb.setBaseUrl("https://www.partycloud.example/mapi/dirDiscoveryMainJson.action");
			new HttpTask(mb, task, this, true);
			// Cleared as soon as the request is sent, not on success, so a failed first load is
			// not retried by visibility changes; only pull-to-refresh or load-more asks again.
			isInit = false;
		}
	}

	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};

	private void refresh() {
		refresh(HTTP_REFRESH, "");
	}

	/** The first page (HTTP_REFRESH, no pageTime) or the page after the post with this pageTime (HTTP_LOAD). */
	private void refresh(int type, String pageTime) {
		HttpBean mb = new HttpBean();
		mb.setBaseUrl("https://www.partycloud.example/mapi/dirDiscoveryMainJson.action");
		mb.setUniqueType(type);
		mb.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		mb.getmPostData().put("mainId", "");
		mb.getmPostData().put("pageTime", pageTime);
		mb.getmPostData().put("pageTag", "2");
		new HttpTask(mb, task, this);
	}

	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			// The last shown post's pageTime is the cursor; with ten posts it sends
			// list.get(9).getPageTime(). An empty list sends "", the same query as a refresh, but
			// typed HTTP_LOAD so the results are appended.
			refresh(HTTP_LOAD, list.isEmpty() ? "" : list.get(list.size() - 1).getPageTime());
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreate, isInit is still false, so an early hint has no effect; the first call
		// after onCreate sends the request.
		if (isVisibleToUser) {
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Handles the case where no visibility hint arrives and the fragment is simply shown and
		// resumed.
		if (getUserVisibleHint()) {
			loadData();
		}
	}

	private IAdapterClick clicker = new IAdapterClick() {
		public void onAdapterViewClick(View view, int groupID, int childID,
									   int listViewId) {
			// Only avatar taps are handled; groupID is the row position packed into the TagBean in
			// getView.
			switch (view.getId()) {
				case R.id.imageView:
					DiscoveryBean bean = list.get(groupID);
					Intent it = new Intent(getSherlockActivity(),
							GroupDetailActivity.class);
					it.putExtra("extra_object", bean);
					startActivity(it);
					break;
			}

		}

		public void onAdapterViewLongClick(View view, int groupID,
										   int childID, int listViewId) {
		}
	};
	/**
	 * listview条目点击事件
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		private DiscoveryBean bean;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Subtracts one from the list position, treating position 0 as a row ahead of the
			// data; list position 1 maps to list.get(0).
			bean = list.get(position - 1);
			adapter.notifyDataSetChanged();
			// 进入聊天页面
			Intent it = new Intent(getSherlockActivity(), ChatActivity.class);
			it.putExtra("extra_object", bean);
			startActivity(it);
		}
	};

	/**
	 * Binds one DiscoveryBean per row: avatar, names, text, time and a picture grid, with avatar
	 * taps sent to clicker.
	 */
	class MyAdapter extends IAdapter<List<DiscoveryBean>> {

		private DiscoveryBean bean = null;

		public MyAdapter(Context cxt, IAdapterClick clicker,
						 List<DiscoveryBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView,
							ViewGroup paramViewGroup) {
			bean = datas.get(position);
			// Rows are inflated only when no recycled view is given, so every field below is reset
			// on each binding.
			if (null == contentView) {
				contentView = inflater.inflate(
						R.layout.djy_discovery_main_item, null);
			}
			ImageView imageView = (ImageView) contentView
					.findViewById(R.id.imageView);
			TextView name = (TextView) contentView.findViewById(R.id.mainName);
			TextView organName = (TextView) contentView
					.findViewById(R.id.organName);
			TextView content = (TextView) contentView
					.findViewById(com.jalsaren.chatroom.R.id.content);
			MyGridView contentPicture = (MyGridView) contentView
					.findViewById(R.id.content_picture);

			TextView time = (TextView) contentView.findViewById(R.id.time);

			// Avatars skip the disk cache and show the default chat icon while loading and on
			// error.
			mRequestManager.load(bean.getPic50()).centerCrop()//
					.placeholder(R.drawable.icon_mr_chat)//
					.error(R.drawable.icon_mr_chat)//
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);// 初始化头像
			name.setText(StringUtils.nullToString(bean.getMainName()));
			organName.setText(StringUtils.nullToString(bean.getOrganName()));
			content.setText(StringUtils.nullToString(bean.getContent()));
			// A new grid adapter is built on every binding, so a recycled row never keeps the
			// previous post's pictures.
			contentPicture.setAdapter(new DiscoveryGridAdapter(
					getSherlockActivity(), clicker, bean.getListPicUrl(),
					R.id.content_picture));
			time.setText(StringUtils.nullToString(bean.getCreatedate()));
			// The position becomes groupID in clicker, which indexes list directly with no offset.
			TagBean tb = new TagBean(position, listViewId);
			setAdapterItemClick(contentView.findViewById(R.id.imageView), tb);
			return contentView;
		}
	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean mb, Integer arg1) {

		}

		@Override
		public void onHttpPreExecute(HttpBean mb) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean mb) {
			// Reads the list that doHttpInBackground stored under "list".
			List<DiscoveryBean> temps = (List<DiscoveryBean>) mb
					.getOtherData().get("list");
			if (temps != null) {
				// This check and the one after both clear on a refresh; the second one is
				// unconditional, so a refresh that returns an empty page leaves the list empty.
				if (mb.getUniqueType() == HTTP_REFRESH) {
					try {
						if (!(temps.isEmpty()) && !list.isEmpty())
							list.clear();
					} catch (Exception e) {
						logger.e(e);
					}
				}

				if (mb.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				}

				list.addAll(temps);
				adapter.notifyDataSetChanged();
				// loadmore was set by the parse of this same response, so the footer reflects
				// whether more pages exist.
				if (loadmore)
					listView.resetFooter(getString(R.string.loadmore));
				else
					listView.resetFooter(getString(R.string.loadmore_tolast));
			} else {
				// A null list means nothing more can be shown, so load-more is turned off.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Called on both paths so the pull-to-refresh header always closes.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean mb) {
			listView.onRefreshComplete();
			if (loadmore)
				listView.resetFooter(getString(R.string.loadmore));
			else
				listView.resetFooter(getString(R.string.loadmore_tolast));
			// desc holds the server's msg when result was not 0; otherwise a generic server error
			// string is shown.
			String err = (String) mb.getOtherData().get("desc");
			if (StringUtils.isNull(err))
				err = getString(R.string.err_server);
			UIUtils.showToast(err);
		}

		@Override
		public void onHttpCancelled(HttpBean mb) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean mb) {
			// Decides success: true only when the response is a JSONObject whose result is 0 and
			// whose info array was parsed.
			boolean result = false;
			try {
				JSONObject obj = (JSONObject) mb.getResponseData();
				if (null != obj) {
					int re = JsonUtils.getInt(obj, "result");
					if (re == 0) {
						JSONArray array = obj.optJSONArray("info");
						// This local list shadows the field; the fragment's list is changed only
						// in onHttpExecuteSuccess.
						List<DiscoveryBean> list = GsonUtil.json2Collection(array
								.toString(),
								new TypeToken<List<DiscoveryBean>>() {
								}.getType());
						mb.getOtherData().put("list", list);
						// 判断是否还可以加载更多
						int currrentPage = JsonUtils
								.getInt(obj, "currentPage");// 当前页
						int totalPage = JsonUtils.getInt(obj, "totalPages");// 总页数
						// With currentPage 3 and totalPages 3 load-more turns off; with 2 of 3 it
						// stays on.
						if (currrentPage >= totalPage)
							loadmore = false;
						else
							loadmore = true;
						result = true;
					} else
						mb.getOtherData().put("desc",
								JsonUtils.getString(obj, "msg"));
				}
			} catch (Exception e) {
				// Any parse error leaves result false, so the failure callback runs, usually with
				// the generic error message.
				logger.e(e);
			}
			return result;
		}
	};

	@Override
	public void onClick(View v) {
		// Only the top-right add button is wired to this listener; it opens the publish screen.
		if (R.id.uploadPicBtn == v.getId()) {
			startActivity(new Intent(getSherlockActivity(),
					DiscoveryPublishedActivity.class));
		}
	}
}
