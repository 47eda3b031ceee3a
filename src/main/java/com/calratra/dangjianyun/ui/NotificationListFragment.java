/*
 * Shows a paged list of notifications fetched over HTTP, with pull-to-refresh and load-more at the
 * footer. refresh() and loadmore2() each build an HttpBean for the same endpoint, tagged
 * HTTP_REFRESH or HTTP_LOADMORE, and hand it to the shared IHttp callback object task.
 * doHttpInBackground parses the JSON into the bean's otherData and sets the loadmore flag from the
 * page counts. onHttpExecuteSuccess then merges the items into list, which the adapter reads, and
 * picks the footer text from loadmore. The view must be inflated in onCreateView before
 * onActivityCreated wires up the list view and starts the first refresh.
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

public class NotificationListFragment extends SherlockFragment{
	
	/**
	 * Tags stored through setUniqueType so the shared callback can tell a load-more response from
	 * a refresh.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	
	private View view = null;

	private CssListView listView = null;
	private final List<NewsBean> list = new ArrayList<NewsBean>();
	private MyAdapter adapter = null;
	
	/**
	 * Set from the response's page counts, false once currentPage reaches totalPages. It is also
	 * cleared when a success carries no list, and it gates loadmoreListener and chooses the footer
	 * text.
	 */
	private boolean loadmore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// list is a final field that persists across view re-creation, so it is emptied before a
		// fresh adapter is built over it.
		list.clear();
		listView = (CssListView)view.findViewById(com.jalsaren.chatroom.R.id.listView);
		// The adapter keeps this same list reference, so a later addAll or clear followed by
		// notifyDataSetChanged is enough to update the rows.
		adapter = new MyAdapter(getSherlockActivity(), null, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(clickListener);
		// Runs after listView is assigned, so refresh() also shows the refresh indicator.
		refresh();
	}
	

	private void loadmore2(){
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		String pageTime = System.currentTimeMillis()+"";
		// With an empty list the request starts from the current time. Otherwise it asks from one
		// below the oldest shown item's pageTime, e.g. a last pageTime of 5000 is sent as "4999".
		if(list != null && !list.isEmpty()){
			pageTime = list.get(list.size()-1).getPageTime()-1+"";
		}
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("sessionid",DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.app-server.example/mapi/dirApiNotification.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}
	
	private void refresh(){
		if(listView != null){
			listView.listViewShowRefresh();
		}
		
		
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		// Sends the current time as the starting point, so the first page is requested afresh.
		bean.getmPostData().put("pageTime", System.currentTimeMillis());
		bean.setBaseUrl("https://www.app-server.example/mapi/dirApiNotification.action");
		bean.getmPostData().put("sessionid",DJYPrefer.getInstance().getSessionid());
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}
	
	private final IHttp task = new IHttp() {
		
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer p) {
		}
		
		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}
		
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			@SuppressWarnings("unchecked")
			List<NewsBean> temps = (List<NewsBean>)bean.getOtherData().get("list");
			if(temps != null){
				// A refresh response always replaces the whole list.
				if(bean.getUniqueType() == HTTP_REFRESH){
					list.clear();
				}else{
					try{
						// For load-more, if the first new item is newer than the last item shown,
						// the list is cleared instead of appended to. E.g. with the last shown at
						// 4000, a first new item at 6000 clears the list, while one at 3000 is
						// appended.
						if(!temps.isEmpty() && !list.isEmpty()){
							long newTime =temps.get(0).getPageTime();//新时间
							long oldTime = list.get(list.size()-1).getPageTime();//旧时间
							if(newTime > oldTime){
								list.clear();
							}
						}
					}catch(Exception e){
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
				if(loadmore){
					listView.resetFooter(getString(R.string.loadmore));
				}else{
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			}else{
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			listView.onRefreshComplete();
		}
		
		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			listView.onRefreshComplete();
			if(loadmore){
				listView.resetFooter(getString(R.string.loadmore));
			}else{
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// desc is set by doHttpInBackground only for a non-zero result; otherwise the generic
			// server-error string is shown.
			String msg = (String)bean.getOtherData().get("desc");
			if(StringUtils.isNull(msg)){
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
				JSONObject json = (JSONObject)bean.getResponseData();
				if(json != null){
					if(JsonUtils.getInt(json, "result") == 0){
						bean.getOtherData().put("list", DJYConfig.jsonToNewsBeanNotice(json));
						int currentPage = JsonUtils.getInt(json, "currentPage");
						int totalPage = JsonUtils.getInt(json, "totalPages");
						if(currentPage >= totalPage){
							loadmore = false;
						}else{
							loadmore = true;
						}
						flag = true;
					}else{
						bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

	/**
	 * Renders each notification's title and issue date, with null values passed through
	 * nullToString.
	 */
	class MyAdapter extends IAdapter<List<NewsBean>>{
		
		public MyAdapter(Context context, IAdapterClick clicker, List<NewsBean> list, int resId) {
			super(context, clicker, list, resId);
		}

	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		NewsBean bean = datas.get(position);
		// Reuses a recycled row when one is passed in and inflates the item layout only when
		// convertView is null.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.djy_v_news_list_item, null);
		}
		TextView title = (TextView)convertView.findViewById(com.jalsaren.chatroom.R.id.title);
		TextView time = (TextView)convertView.findViewById(R.id.time);
		title.setText(StringUtils.nullToString(bean.getTitle()));
		time.setText(StringUtils.nullToString(bean.getIssueDate()));
		return convertView;
	}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.djy_l_list_fragment_main, null);
		return view;
	}
	
	private final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(getSherlockActivity(), OtherNewsDetailActivity.class);
			// The clicked position is reduced by one to index list, because the list view's
			// position runs one ahead of the data; e.g. position 1 opens list.get(0).
			intent.putExtra("extra_ohter_object", list.get(arg2-1));
			getSherlockActivity().startActivity(intent);
		}
	};
	
	/**
	 * Public entry to reload from the first page. It uses listView directly, so onActivityCreated
	 * must already have run.
	 */
	public void refreshData(){
		listView.listViewShowRefresh();
		refresh();
	}
	
	private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};

	
	private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			// Ignores load-more requests once the last page has been reached.
			if(loadmore){
				loadmore2();
			}
		}
	};
}
