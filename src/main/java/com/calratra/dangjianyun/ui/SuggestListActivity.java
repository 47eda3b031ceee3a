/*
 * Shows a list of opinion records fetched from the server, in one of two modes chosen by the
 * "from_type" intent extra. onCreate binds the views and links two horizontal scroll views so they
 * move together. It then calls getData, which posts a request whose reply goes to the IHttp
 * callback in task. doHttpInBackground parses the "info" array into SuggestBean objects and hands
 * them over in otherData; onHttpExecuteSuccess appends them to the activity's list and attaches a
 * new RightAdapter. Tapping one of a row's action cells opens SuggestActivity with the row's
 * operId, the mode and an auditType chosen from the cell and the mode. The mode field is read by
 * the request, the row rendering and the click handling.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.SuggestBean;
import com.calratra.dangjianyun.ui.widgets.MyHorizontalScrollView;
import com.calratra.dangjianyun.ui.widgets.ObservableScrollView;
import com.calratra.dangjianyun.ui.widgets.WrapContentListView;
import com.google.gson.reflect.TypeToken;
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

public class SuggestListActivity extends SherlockFragmentActivity {

	// 设置内容
	private List<SuggestBean> list = new ArrayList<SuggestBean>();
	
	WrapContentListView mRightListView;
	
	RightAdapter mRightAdapter;
	
	MyHorizontalScrollView mHorizontalScrollView;
	
	MyHorizontalScrollView mPinnedHorizontalScrollView;
	ObservableScrollView main_scrollview;
	/**
	 * Mode from the "from_type" extra, 1 when absent; it is sent as the request's "type", picks
	 * the row labels and picks the auditType in onClick.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_suggest_list);
		super.onCreate(arg0);

		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		
		
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.pinnedhscrollview);
		main_scrollview = (ObservableScrollView) findViewById(R.id.main_scrollview);
		mPinnedHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.hscrollview);
		
		mRightListView = (WrapContentListView) findViewById(R.id.right_lv);
		
		// Both scroll views report to allScroll, so scrolling either one moves both to the same
		// offset.
		mHorizontalScrollView.setOnScrollChangedCallback(new MyHorizontalScrollView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				allScroll(l, t);
			}
		});
		
		mPinnedHorizontalScrollView.setOnScrollChangedCallback(new MyHorizontalScrollView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				allScroll(l, t);
			}
		});
		
		type = getIntent().getIntExtra("from_type", 1); // 默认1-培养人意见  2-介绍人意见
		// Only 1 and 2 set a title; any other value leaves the title text unchanged.
		if(1 == type){
			nickname.setText("培养人意见");
		}else if(2 == type){
			nickname.setText("介绍人意见");
		}

		getData();
	}
	
	/**
	 * Applies one offset to both horizontal scroll views so they keep the same scroll position.
	 */
	private synchronized void allScroll(int l,int t){
		mPinnedHorizontalScrollView.scrollTo(l, t);
		mHorizontalScrollView.scrollTo(l, t);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Request parameters: an empty pageTime, pageTag 2, the stored session id and the current
		// mode.
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid()); 
		bean.getmPostData().put("type", type);  // 1-晋档培养人意见弹出,2-晋档介绍人意见弹出
		bean.setBaseUrl("https://server.example/mapi/dirAppMyCultivatorAction.action");
		// The reply is delivered through the callbacks of task below.
		new HttpTask(bean, task, this);
	}

	/**
	 * 返回数据
	 */
	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer values) {
		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			// Stays false unless the response is present, "result" is 0 and the parse finishes;
			// any exception is logged and also yields false.
			boolean result = false;

			try {
				if (httpBean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
					if (JsonUtils.getInt(jsonObj, "result") == 0) { // status = 0  成功
						JSONArray array = jsonObj.optJSONArray("info");
						
						List<SuggestBean> list = GsonUtil.json2Collection(
								array.toString(), new TypeToken<List<SuggestBean>>() {
								}.getType());

						// Parsed items are passed to the success callback through otherData
						// instead of touching the activity's list here.
						httpBean.getOtherData().put("list", list);
						result = true;
					} else {
						// The server's "msg" is kept as "desc" so onHttpExecuteFailed can show it.
						String desc = JsonUtils.getString(jsonObj, "msg");
						httpBean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			
			// Nothing is added if no "list" was stored; otherwise the items are appended and a
			// fresh adapter is set over the whole list.
			List<SuggestBean> temps = (List<SuggestBean>) httpBean.getOtherData().get("list");
			if (temps != null) {
				list.addAll(temps);
				mRightAdapter = new RightAdapter(SuggestListActivity.this, list); 
				mRightListView.setAdapter(mRightAdapter);
			} 
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			String desc = (String) httpBean.getOtherData().get("desc");
			// Falls back to the err_server string when StringUtils.isNull treats desc as missing.
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}

			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}
	};

	
	/**
	 * Binds each SuggestBean to a row and also acts as the click listener for the row's five
	 * action cells; it reads the outer activity's type.
	 */
	public class RightAdapter extends BaseAdapter implements View.OnClickListener{

		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private List<SuggestBean> datas;

		public RightAdapter(Context context, List<SuggestBean> suggestBeans) {
			this.mContext = context;
			this.mLayoutInflater = LayoutInflater.from(this.mContext);
			this.datas = suggestBeans;
		}

		public int getCount() {
			// Counts the list given to the constructor, which is the activity's shared list.
			return datas.size();
		}

		public SuggestBean getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			RightHolder holder = null;
			// A new row is inflated only when there is no recycled view; the looked-up TextViews
			// are cached in a RightHolder stored as the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_suggest, null);
				holder = new RightHolder();
				holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_value_1);
				holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_value_2);
				holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_value_3);
				holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_value_4);
				holder.tv_value_5_null = (TextView) convertView.findViewById(R.id.tv_value_5_null);
				holder.tv_5_1 = (TextView) convertView.findViewById(R.id.tv_value_5_1);
				holder.tv_5_2 = (TextView) convertView.findViewById(R.id.tv_value_5_2);
				holder.tv_5_3 = (TextView) convertView.findViewById(R.id.tv_value_5_3);
				holder.tv_5_4 = (TextView) convertView.findViewById(R.id.tv_value_5_4);
				holder.tv_5_5 = (TextView) convertView.findViewById(R.id.tv_value_5_5);
				convertView.setTag(holder);
			} else {
				holder = (RightHolder) convertView.getTag();
			}

			SuggestBean suggestBean = getItem(position);
			
			holder.tv_1.setText(StringUtils.nullToString(suggestBean.getOperName()));
			// Joins the first and second cultivator names with a comma, each passed through
			// StringUtils.nullToString.
			holder.tv_2.setText(StringUtils.nullToString(suggestBean.getFirCultivatorName()) 
							   + "," + StringUtils.nullToString(suggestBean.getSecCultivatorName()));
			holder.tv_3.setText(StringUtils.nullToString(suggestBean.getIssueDate()));
			holder.tv_4.setText(StringUtils.nullToString(suggestBean.getDevelopStage()));
			
			// Mode 1 labels all five cells. Mode 2 labels four quarter cells and hides the fifth;
			// userType 4 shows the quarters and hides the placeholder, values below 4 do the
			// reverse, and values above 4 change no visibility.
			if(1 == type){
				holder.tv_5_1.setText("考察一");
				holder.tv_5_2.setText("考察二");
				holder.tv_5_3.setText("考察三");
				holder.tv_5_4.setText("考察四");
				holder.tv_5_5.setText("列入发展意见");
			}else if(2 == type){
				holder.tv_5_1.setText("第一季度");
				holder.tv_5_2.setText("第二季度");
				holder.tv_5_3.setText("第三季度");
				holder.tv_5_4.setText("第四季度");
				holder.tv_5_5.setVisibility(View.GONE);
				if(suggestBean.getUserType() == 4){
					holder.tv_value_5_null.setVisibility(View.GONE);
					holder.tv_5_1.setVisibility(View.VISIBLE);
					holder.tv_5_2.setVisibility(View.VISIBLE);
					holder.tv_5_3.setVisibility(View.VISIBLE);
					holder.tv_5_4.setVisibility(View.VISIBLE);
					
				}else if(suggestBean.getUserType() < 4){
					holder.tv_value_5_null.setVisibility(View.VISIBLE);
					holder.tv_5_1.setVisibility(View.GONE);
					holder.tv_5_2.setVisibility(View.GONE);
					holder.tv_5_3.setVisibility(View.GONE);
					holder.tv_5_4.setVisibility(View.GONE);
				}
			}
			
			// Each action cell carries its row position so onClick can find the bean.
			holder.tv_5_1.setTag(position);
			holder.tv_5_2.setTag(position);
			holder.tv_5_3.setTag(position);
			holder.tv_5_4.setTag(position);
			holder.tv_5_5.setTag(position);
			
			holder.tv_5_1.setOnClickListener(this);
			holder.tv_5_2.setOnClickListener(this);
			holder.tv_5_3.setOnClickListener(this);
			holder.tv_5_4.setOnClickListener(this);
			holder.tv_5_5.setOnClickListener(this);
			
			return convertView;
		}
		
		public void onClick(View v) {

			
			// Recovers the row from the tag set in getView.
			int position = (Integer) v.getTag();
			SuggestBean suggestBean = getItem(position);
			Intent intent = new Intent(SuggestListActivity.this, SuggestActivity.class);  // 跳转到弹出页面
			intent.putExtra("from_type", type);
			intent.putExtra("operId", suggestBean.getOperId());
			
			
			// Example: tapping tv_value_5_2 sends 212 in mode 1 and 412 in any other mode; the
			// fifth cell always sends 241.
			switch (v.getId()) {
			case R.id.tv_value_5_1: 
				intent.putExtra("auditType", (1 == type) ? 211 : 411); 
				break;
				
			case R.id.tv_value_5_2: 
				intent.putExtra("auditType", (1 == type) ? 212 : 412); 
				break;
				
			case R.id.tv_value_5_3: 
				intent.putExtra("auditType", (1 == type) ? 213 : 413); 
				break;
				
			case R.id.tv_value_5_4: 
				intent.putExtra("auditType", (1 == type) ? 214 : 414); 
				break;
				
			case R.id.tv_value_5_5: 
				intent.putExtra("auditType", 241); 
				break;
			}
			
			startActivity(intent);
			
		}
		
	}
	
	/**
	 * Caches one row's TextViews so a recycled view is not searched again.
	 */
	private class RightHolder {
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		
		TextView tv_5_1;
		TextView tv_5_2;
		TextView tv_5_3;
		TextView tv_5_4;
		TextView tv_5_5;
		
		TextView tv_value_5_null;
	}
	
}
