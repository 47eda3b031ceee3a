/*
 * Shows a pull-to-refresh, pageable list of report entries loaded from one server endpoint, and
 * opens DwgzbgDetailActivity for a tapped entry. onCreate wires the list view, adapter and
 * listeners, then starts the first load. getContent and loadmore2 each post paging parameters
 * through HttpTask to the single IHttp callback `task`. doHttpInBackground parses the reply and
 * updates the shared pageTime and loadmore fields. onHttpExecuteSuccess then merges the parsed
 * items into `list`, which the adapter also reads, and sets the footer text.
 */
package com.calratra.dangjianyun.ui.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DwgzList;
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

public class DwgzbgActivity extends SherlockFragmentActivity {
	
	private CssListView listView = null;
	private List<DwgzList> list = new ArrayList<DwgzList>();
	private MyAdapter myAdapter = null;
	/**
	 * Paging cursor taken from each successful response and sent back by loadmore2 to request the
	 * page after it.
	 */
	private String pageTime;
	/**
	 * Becomes false once a response reports currentPage >= totalPages or yields no list; it picks
	 * the footer text after each request.
	 */
	private boolean loadmore = true;
	
	/**
	 * Passed as the bean's unique type so the shared callback can tell an append from a refresh,
	 * which replaces the list.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_dwgzbg);
		super.onCreate(arg0);
		
		ExitApplication.getInstance().addActivity(this);
		listView = (CssListView)findViewById(com.jalsaren.chatroom.R.id.listView);
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DwgzbgActivity.this.finish();
			}
		});
		
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("党务工作报告");
		// The adapter gets the same list object as the activity, so items added in the success
		// callback appear after notifyDataSetChanged.
		myAdapter = new MyAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(myAdapter);
		listView.addFooter();
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);
		
		getContent();
	}
	
	/**
	 * 获取数据
	 */
	private void getContent() {
		if (listView != null) {
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		// A refresh sends an empty pageTime with pageTag 2, while loadmore2 sends pageTag 1 with
		// the stored cursor.
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.app-server.example/mapi/dirGrDwgzbgJson.action"); 
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}
	
	private void loadmore2() {
		// The footer stays in its loading state until a callback calls resetFooter.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 1);
		bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.app-server.example/mapi/dirGrDwgzbgJson.action"); 
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}
	
	// 数据辅助类
	class MyAdapter extends IAdapter<List<DwgzList>> {

		public MyAdapter(Context cxt, IAdapterClick clicker, List<DwgzList> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			if (contentView == null) {
				contentView = DwgzbgActivity.this.getLayoutInflater().inflate(R.layout.djy_message_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) contentView.findViewById(com.jalsaren.chatroom.R.id.title);
				holder.time = (TextView) contentView.findViewById(R.id.time);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			DwgzList dwgzList = datas.get(position);
			// Titles are rendered as HTML, so markup in a title is interpreted rather than shown
			// literally.
			holder.title.setText(Html.fromHtml(StringUtils.nullToString(dwgzList.getTitle())));
			holder.time.setText(StringUtils.nullToString(dwgzList.getCreateDate()));
			// The tag carries the row position, which the click handler uses as an index into
			// `list`.
			TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
			setAdapterItemClick(contentView, tagBean);
			return contentView;
		}
		
		class ViewHolder {			
			TextView title;
			TextView time;
		}
	}
	
	// 列表监听
	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getContent();
		}
	};
	
	// 列表监听
	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View v, int position, int clickType, int adapterViewId) {
		}

		@Override
		public void onAdapterViewClick(View v, int position, int clickType, int adapterViewId) {
			// Relies on `list` still matching what the adapter drew; the entry's uuid is the only
			// thing passed to the detail screen.
			DwgzList dwgzList = list.get(position);
			
			Intent intent = new Intent(DwgzbgActivity.this, DwgzbgDetailActivity.class);
			intent.putExtra("uuid", dwgzList.getUuid());
			startActivity(intent);
		}
	};
	
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {

		@Override
		public void loadmore() {
			loadmore2();
		}
	};

	private IHttp task = new IHttp() {

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer num) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// Set by doHttpInBackground only when the server result is 0.
			List<DwgzList> temps = (List<DwgzList>) bean.getOtherData().get("list");
			if (temps != null) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						// For a load-more, a first new item newer than the last held item means
						// the server restarted from the top, so old items are dropped. Example:
						// last held pageTime 100 and new first 150 clears the list, but new first
						// 80 appends.
						if (!temps.isEmpty() && !list.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size() - 1).getPageTime();
							if (newTime > oldTime) {
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				myAdapter.notifyDataSetChanged();
				// loadmore was already updated in the background step, so the footer reflects the
				// page just received.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				// A null parsed list ends paging even though the request succeeded.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Runs on every success path so the pull-to-refresh indicator never stays spinning.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// 停止刷新
			listView.onRefreshComplete();
			// 还原底部
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// desc exists only when the server answered with a nonzero result; a null response or
			// parse exception leaves it empty, so the generic server error is shown.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			try {
				if (bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData(); // 强制转化
					// 判断请求是否成功
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						JSONArray array = jsonObj.optJSONArray("info");
						// This local list shadows the field, so the shared list is only changed
						// later in onHttpExecuteSuccess.
						List<DwgzList> list = GsonUtil.json2Collection(array.toString(),
								new TypeToken<List<DwgzList>>() {}.getType());
						bean.getOtherData().put("list", list);
						
						int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						// Example: currentPage 3 with totalPages 3 stops further load-more
						// requests; currentPage 2 keeps them enabled.
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						return true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						return false;
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			// Reached when the response is null or parsing throws, which reports the request as
			// failed.
			return false;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}
	};

}
