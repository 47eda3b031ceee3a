/*
 * Lists the child columns of one box category. The parentId argument is posted to the server, the
 * parsed TreasureBoxBean rows are appended to the list behind MyAdapter, and the footer shows
 * whether more pages exist. The lifecycle fixes the order: onCreate reads the argument,
 * onCreateView inflates and keeps the root view, and onActivityCreated finds the list view in it
 * and starts the request. Tapping a row opens TreasureBoxDetailActivity.
 */
package com.calratra.dangjianyun.ui.treasurebox;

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
import com.calratra.dangjianyun.model.TreasureBoxBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TreasureBoxlist extends SherlockFragment {
	private MyAdapter adapter = null;
	private CssListView listView = null;
	/**
	 * The request is tagged with this type so that onHttpExecuteSuccess knows to append the
	 * returned rows.
	 */
	private static final int HTTP_CREATEMSG = 1;// 获取消息的唯一性标示
	private View view;
	private boolean loadmore = false;// 是否可以加载更多
	private int parentId;
	private List<TreasureBoxBean> list = new ArrayList<TreasureBoxBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here; TreasureBoxListActivity sets a bundle with parentId
		// before adding the fragment.
		parentId = getArguments().getInt("parentId");	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing first keeps rows from an earlier pass out of the list when this runs again on
		// the same fragment instance.
		list.clear();
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		// The adapter is given this same list object, and later rows are appended to it before
		// notifyDataSetChanged is called.
		adapter = new MyAdapter(getSherlockActivity(), null, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		createMsg();
	}

	private void createMsg() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("parentId", parentId);
		bean.setUniqueType(HTTP_CREATEMSG);
		bean.setBaseUrl("https://www.partyapp.example/mapi/dirApiBoxColumn.action");
		new HttpTask(bean, task, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.djy_newscenter_list_show, null);
		return view;
	}
	

	private IHttp task = new IHttp() {
		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject jsonObj = (JSONObject) bean.getResponseData();
				if (jsonObj != null) {
					// jsonToBoxBean builds the rows, which reach the success callback through the
					// bean's otherData map under the key list.
					List<TreasureBoxBean> list = DJYConfig
							.jsonToBoxBean(jsonObj);
					bean.getOtherData().put("list", list);
					int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
					int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
					// For example, currentPage 1 with totalPages 3 allows loading more, while 3 of
					// 3 does not.
					if (currentPage >= totalPage) {
						loadmore = false;
					} else {
						loadmore = true;
					}
					flag = true;
				} else {
					bean.getOtherData().put("desc",
							JsonUtils.getString(jsonObj, "msg"));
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
		public void onHttpExecuteFailed(HttpBean bean) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			List<TreasureBoxBean> temps = (List<TreasureBoxBean>) bean
					.getOtherData().get("list");
			// Rows are appended only for HTTP_CREATEMSG, but the adapter and footer are refreshed
			// for any type with a non-null list.
			if (temps != null) {
				switch (bean.getUniqueType()) {
				case HTTP_CREATEMSG:
					list.addAll(temps);
					break;
				}
				adapter.notifyDataSetChanged();
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				// With no list in the bean, nothing was parsed, so the footer shows the
				// end-of-list text.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

		}

	};
	class MyAdapter extends IAdapter<List<TreasureBoxBean>> {

		public MyAdapter(Context cxt,
				IAdapterClick clicker, List<TreasureBoxBean> datas,
				int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView,
				ViewGroup paramViewGroup) {
			// contentView is reused when passed in, so each call sets the title again; a null
			// column name goes through nullToString first.
			TreasureBoxBean bean = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(
						R.layout.djy_treasurebox_list_item, null);
			}
			TextView title = (TextView) contentView
					.findViewById(R.id.newstitle);
			TextView timeText = (TextView) contentView
					.findViewById(R.id.newstime);
			title.setText(StringUtils.nullToString(bean.getColumnName()));
			return contentView;
		}
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is taken as one ahead of the data index, so a tap at position 1 reads list
			// element 0.
			TreasureBoxBean bean = list.get(position - 1);
			Intent intent = new Intent(getSherlockActivity(), TreasureBoxDetailActivity.class);
			intent.putExtra("extra_object", bean.getUuid());
			intent.putExtra("extra_ohter_object", bean.getColumnName());
			getSherlockActivity().startActivity(intent);
			
		}

	};

}
