/*
 * Shows a paged list of organisation transfer applications, fetched from the server with a time
 * cursor. onCreateView inflates the layout, then onActivityCreated binds the list view and adapter
 * to the shared list field and starts the first load. The load-more listener calls load, which
 * asks for records older than the last one shown, while pull-to-refresh calls refresh, which asks
 * from the current time. One IHttp callback serves both: it parses the reply, sets loadmore, and
 * then appends to or replaces the list according to the request's unique type.
 */
package com.calratra.dangjianyun.organtransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.OrganTransferBean;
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

public class OrgTransferMain extends SherlockFragment{
	
	private CssListView listView = null;
	/**
	 * Backs the adapter directly, so each change here must be followed by notifyDataSetChanged. It
	 * is cleared in onActivityCreated so a recreated view starts empty.
	 */
	private final List<OrganTransferBean> list = new ArrayList<OrganTransferBean>();
	private View view = null;
	/**
	 * Unique types stamped on each request so the shared callback knows whether to append a page
	 * (HTTP_LOAD) or replace the list (HTTP_REFRESH).
	 */
	private static final int HTTP_REFRESH = 1, HTTP_LOAD = 2;
	private MyAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list.clear();
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), null, list,com.jalsaren.chatroom.R.id.listView);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		load();
	}
	
	private void load() {
		String pageTime = String.valueOf(System.currentTimeMillis());
		if (list != null && !list.isEmpty()) {
			// Cursor for the next page is one less than the oldest shown record's pageTime, so
			// that record is not returned again: with a last pageTime of 1000 the request sends
			// 999. An empty list starts from the current time.
			pageTime = (list.get(list.size() - 1).getPageTime() - 1) + "";
		}
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.setUniqueType(HTTP_LOAD);
		bean.getmPostData().put("pageTag", HTTP_LOAD);
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.orgservice.example/mapi/dirApiTransfer.action");
		new HttpTask(bean, task, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.djy_l_list_fragment_main, null);
		return view;
	}
	
	private void refresh(boolean b) {
		if(listView!=null){
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		bean.setUniqueType(HTTP_REFRESH);
		// Same pageTag as load; only the unique type set above makes the callback clear the list
		// rather than append to it.
		bean.getmPostData().put("pageTag", HTTP_LOAD);
		bean.getmPostData().put("pageTime", String.valueOf(System.currentTimeMillis()));
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.orgservice.example/mapi/dirApiTransfer.action");
		new HttpTask(bean, task, this);
	}
	
	class MyAdapter extends IAdapter<List<OrganTransferBean>> {

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<OrganTransferBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// Rows are recycled: contentView is inflated only when there is none to reuse, and
			// every field is reset from the bean at position so a reused row shows no stale text.
			final OrganTransferBean bean = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.djy_orgtransfer_list_item, null);
			}
			TextView text1 = (TextView) contentView.findViewById(R.id.toOrgan);
			TextView text2 = (TextView) contentView.findViewById(R.id.subStu);
			TextView text3 = (TextView) contentView.findViewById(R.id.isFinish);
			TextView text4 = (TextView) contentView.findViewById(R.id.appDate);
			text1.setText(bean.getToOrganName());
			text2.setText(bean.getSubmitStatusName());
			text3.setText(bean.getIsFinishName());
			text4.setText(bean.getApplyDate());
			return contentView;
		}

	}
	
	private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			load();
		}
	};

	private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refresh(false);
		}
	};
	
	/**
	 * Whether the server reported more pages; it is written in doHttpInBackground from currentPage
	 * and totalPages, and both result callbacks read it to pick the footer text.
	 */
	private boolean loadmore = true;

	private final IHttp task = new IHttp() {

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			List<OrganTransferBean> temps = (List<OrganTransferBean>) bean.getOtherData().get("list");
				if(temps != null) {
					if (bean.getUniqueType() == HTTP_LOAD) {
						try {
							if(!temps.isEmpty()){
								// A first new record that is newer than the last shown one means
								// the reply is not the next older page, so the list is replaced.
								// With a last shown pageTime of 500 and a first new pageTime of
								// 800, the list is cleared before appending.
								if(!list.isEmpty() && temps.get(0).getPageTime() > list.get(list.size() - 1).getPageTime()){
									list.clear();
								}
							}
						} catch (Exception e) {
							logger.e(e);
						}
					}
					if (bean.getUniqueType() == HTTP_REFRESH) {
						list.clear();
					}
					list.addAll(temps);
					adapter.notifyDataSetChanged();
					if (loadmore) {
						listView.resetFooter(getString(R.string.loadmore));
					} else {
						listView.resetFooter(getString(R.string.loadmore_tolast));
					}
				}else{
					// No stored list means the reply held nothing to add, so paging stops and the
					// footer shows the end-of-list text.
					loadmore =false;
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			String msg = (String) bean.getOtherData().get("desc");
			if(StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
			
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				if(bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData();
					// Only a result of 0 stores the parsed list and returns true; for example,
					// page 3 of 3 then sets loadmore to false. Any other result stores the
					// server's msg as desc for onHttpExecuteFailed to show. A missing response or
					// a parse exception returns false with no desc, so the failure toast falls
					// back to err_server.
					if(JsonUtils.getInt(jsonObj, "result") == 0) {
						bean.getOtherData().put("list", DJYConfig.jsonToOrgTransfer(jsonObj));
						int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						if(currentPage >= totalPage) {
							loadmore = false;
						}else{
							loadmore = true;
						}
						flag = true;
					}else{
						bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer progress) {
		}

	};


}
