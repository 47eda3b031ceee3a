/*
 * Shows a paged, pull-to-refresh list of messages for one category, chosen by the int argument
 * "extra_object" (1, 2 or 3 selects one of three endpoints). onActivityCreated wires the list
 * view's load-more and refresh listeners to loadmore2 and refresh, and then loads the first page.
 * Both calls share one IHttp callback and tag the bean with HTTP_LOADMORE or HTTP_REFRESH, so on
 * success it can decide whether to replace or append. The loadmore field carries the last known
 * "more pages" state into the failure path.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MessageListFragment extends SherlockFragment {
	
	private View view = null;
	private CssListView listView = null;
	private List<NewsBean> list = new ArrayList<NewsBean>();
	private MyAdapter adapter = null;
	/**
	 * True when the last successful page was full; the failure callback uses it to restore the
	 * matching footer text.
	 */
	private boolean loadmore = false;
	private int type = 1;
	
	/**
	 * uniqueType tags let the single shared callback tell which of the two requests finished.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity always supplies this argument; 1 is the fallback.
		type = getArguments().getInt("extra_object", 1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity keeps each fragment object and re-adds it with replace, so this can run
		// again on the same instance; clearing makes the first loadmore2 start from the current
		// time rather than from a stale pageTime.
		list.clear();
		listView = (CssListView) view.findViewById(R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), null, list, R.id.listView);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnRefreshListener(refreshListener);
		listView.setAdapter(adapter);
		loadmore2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept because onActivityCreated, which runs after this, looks up the list
		// view inside it.
		view = inflater.inflate(R.layout.djy_l_list_fragment_main, null);
		return view;
	}
	
	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};
	
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			loadmore2();
		}
	};
	
	/**
	 * Public entry that shows the refresh indicator before reloading; it needs listView, so it
	 * works only after onActivityCreated.
	 */
	public void refreshData(){
		 listView.listViewShowRefresh();
		 refresh();
	}
	
	
	private void loadmore2(){
		// The footer is switched before the request, and both callbacks reset it when the request
		// ends.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 1);
		// With an empty list the cursor is now; otherwise it is one below the last item's
		// pageTime, e.g. last item 5000 sends "4999".
		String pageTime = System.currentTimeMillis()+"";
		if(list != null && !list.isEmpty()){
			pageTime = (list.get(list.size()-1).getPageTime() -1)+"";
		}
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("newsType", type);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		// A type outside 1 to 3 sets no base URL.
		if(type==1){
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirDevInf.action");
		}else if (type==2) {
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirShiftInf.action");
		}else if (type==3) {
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirPayInf.action");
		}
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}
	
	private void refresh(){
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		// A refresh always asks from the current time, unlike load-more, which continues from the
		// oldest item shown.
		bean.getmPostData().put("pageTime", System.currentTimeMillis());
		bean.getmPostData().put("newsType", type);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		if(type==1){
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirDevInf.action");
		}else if (type==2) {
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirShiftInf.action");
		}else if (type==3) {
			bean.setBaseUrl("https://www.partyapp.example/mapi/dirPayInf.action");
		}
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}
	
	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean mHttpTaskEntity, Integer i) {

		}

		@Override
		public void onHttpPreExecute(HttpBean mHttpTaskEntity) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean mHttpTaskEntity) {
			List<NewsBean> temps = (List<NewsBean>) mHttpTaskEntity.getOtherData().get("list");
			if(temps != null){
				// A refresh throws away everything shown and keeps only the new page.
				if(mHttpTaskEntity.getUniqueType() == HTTP_REFRESH){
					//刷新，清空所有数据
					list.clear();
				}else{
					//加载更多，需要判断新数据是否接在旧数据之后
					try {
						// Example: the last old item has pageTime 4000. If the new page starts at
						// 6000, 6000 > 4000, so the old items are cleared and only the new page is
						// shown. If it starts at 3900, the page is appended.
						if(!temps.isEmpty() && !list.isEmpty()){
							//比较新数据第一条与旧数据最后一条的时间
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size()-1).getPageTime();
							if(newTime > oldTime){
								//新数据比旧数据更新,清空旧的
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
				// A page of at least DJYConfig.PAGE_SIZE items is taken to mean more may follow; a
				// shorter page marks the end.
				if(temps.size() >= DJYConfig.PAGE_SIZE){
					loadmore = true;
					listView.resetFooter(getString(R.string.loadmore));
				}else{
					loadmore = false;
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			}else{
				// A null parsed list is treated the same as reaching the end.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Called on every success path so that the pull-to-refresh indicator always stops.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean mHttpTaskEntity) {
			listView.onRefreshComplete();
			if(loadmore){
				listView.resetFooter(getString(R.string.loadmore));
			}else{
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Without a server "msg" (no response or a parse error), msg is null and the generic
			// server error is shown.
			String msg = (String) mHttpTaskEntity.getOtherData().get("desc");
			if(StringUtils.isNull(msg)){
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean mHttpTaskEntity) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean mHttpTaskEntity) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) mHttpTaskEntity.getResponseData();
				if(json != null){
					if(JsonUtils.getInt(json, "result") == 0){
							mHttpTaskEntity.getOtherData().put("list",DJYConfig.jsonToNewsBeanMessage(json));
						flag = true;
					}else{
						mHttpTaskEntity.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
		
	};
	
	class MyAdapter extends IAdapter<List<NewsBean>>{

		public MyAdapter(Context cxt, IAdapterClick clicker, List<NewsBean> datas,
				int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
				NewsBean bean = datas.get(position);
				if(contentView == null){
					contentView = inflater.inflate(R.layout.djy_message_list_item, null);
				}
				TextView title = (TextView) contentView.findViewById(R.id.title);
				TextView time = (TextView) contentView.findViewById(R.id.time);
				// The title is rendered as HTML, and nullToString guards against a null title or
				// date.
				title.setText(Html.fromHtml(StringUtils.nullToString(bean.getTitle())));
				time.setText(StringUtils.nullToString(bean.getIssueDate()));
				// Only isRead 2 gets the middle colour; every other value gets the low colour.
				if(bean.getIsRead()==2){
					title.setTextColor(title.getResources().getColor(R.color.text_color_middle));
				}else{
					title.setTextColor(title.getResources().getColor(R.color.text_color_low));
				}
				return contentView;
		}
		
	}

}
