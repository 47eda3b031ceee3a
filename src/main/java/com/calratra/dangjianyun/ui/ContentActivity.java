/*
 * Shows the address book as a pull-to-refresh list of people, each row with a picture, name and
 * number; tapping the number dials it and tapping the SMS control starts a message. onCreate wires
 * the list view, adapter and refresh listener, then calls getContent, which posts the stored
 * session id. The background callback parses the JSON into People, and the UI callbacks swap the
 * whole list in place and reset the footer. The list field is shared by the adapter and the click
 * handler, so a row position indexes the same data in both.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.MyUtils;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.People;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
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
 * 通讯录的页面
 */
public class ContentActivity extends MySherlockActivity{
	
	/**
	 * Created in onCreate with Glide.with(this), so the adapter's image requests are bound to this
	 * activity's lifecycle; it must exist before the list first draws.
	 */
	private RequestManager mRequestManager;
	
	private CssListView listView = null;
	/**
	 * Backing data passed by reference to the adapter and read by the click handler; it is cleared
	 * and refilled in place so both keep seeing the same list object.
	 */
	private List<People> list = new ArrayList<People>();
	private MyAdapter adapter = null;
	/**
	 * Starts true and is set false only when a successful response carries no list; from then on
	 * every footer reset shows the reached-the-end text.
	 */
	private boolean loadmore = true;
	
	/**
	 * A pull re-runs the full request, and each answer replaces the list rather than adding to it.
	 */
	private CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
			
		@Override
		public void onRefresh() {
			getContent();
		}
	};
	
	private IAdapterClick clicker = new IAdapterClick() {
		
		@Override
		public void onAdapterViewLongClick(View convertView, int position,
				int groupId, int viewId) {
		}
		
		@Override
		public void onAdapterViewClick(View convertView, int position, int groupId,
				int viewId) {
			// position comes from the TagBean the adapter attached to the row, and the id of the
			// tapped view decides between dialing and texting.
			People p = list.get(position);
			String number = p.getNumber(); 
			if (convertView.getId() == R.id.number) {
				MyUtils.callPhoneByNumber(ContentActivity.this, number);
			} else if (convertView.getId() == R.id.sms) {
				MyUtils.sendSMS(ContentActivity.this, number);
			}
		}
	};
	
	private IHttp task = new IHttp() {
		
		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer values) {
		}
		
		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}
		
		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// Reads what doHttpInBackground stored under "list"; the unchecked cast depends on
			// that method putting a List<People> there.
			List<People> temps = (List<People>)httpBean.getOtherData().get("list");
			if (temps != null) {
				// Clears and refills rather than reassigning, because the adapter holds this same
				// list object.
				list.clear();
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
		public void onHttpExecuteFailed(HttpBean httpBean) {
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// doHttpInBackground stores "desc" only when the server answered with a non-zero
			// result; when it is missing or empty, the generic server-error string is shown.
			String msg = (String)httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}
		
		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}
		
		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			// Only parses and stashes results in the bean's other-data map; all view updates are
			// left to the success and failure callbacks.
			boolean flag = false;
			try {
				if (httpBean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
					// A result of 0 means success: {"result":0,...} returns true with the parsed
					// people under "list", while {"result":1,"msg":"..."} returns false with the
					// message under "desc".
					if (0 == JsonUtils.getInt(jsonObj, "result")) {
						httpBean.getOtherData().put("list", DJYConfig.jsonToContentPeople(jsonObj));
						flag = true;
					} else {
						httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				// A null response or any parsing exception leaves flag false and stores nothing.
				logger.e(e);
			}
			return flag;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_content_main);
		super.onCreate(savedInstanceState);
		
		mRequestManager = Glide.with(this);
		
		ExitApplication.getInstance().addActivity(ContentActivity.this);
		
		listView = (CssListView)findViewById(com.jalsaren.chatroom.R.id.listView);
		// The adapter receives the same list object and the list view id, which it places in each
		// row's TagBean.
		adapter = new MyAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		
		// ////actionbar
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("通讯录");
		
		// Loads the data as soon as the screen opens instead of waiting for a pull.
		getContent();
	}
	
	/**
	 * Shows the refreshing state, guarded in case listView has not been found, then posts the
	 * stored session id; results come back through task.
	 */
	private void getContent() {
		if (listView != null) {
			listView.listViewShowRefresh();
		}
		
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.setBaseUrl("https://www.party-app.example/mapi/dirApiMember.action");
		// No further call is made on the HttpTask; constructing it with the bean, callback and
		// activity is the whole request step.
		new HttpTask(httpBean, task, this);
	}
	
	class MyAdapter extends IAdapter<List<People>> {
		
		public MyAdapter(Context context, IAdapterClick clicker,
				List<People> datas, int listViewId) {
			super(context, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			View view = contentView;
			People p = datas.get(position);
			// Reuses the recycled row when one is given; child views are looked up again every
			// time because no holder is kept.
			if (view == null) {
				view = inflater.inflate(R.layout.djy_content_item, null);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			TextView name = (TextView) view.findViewById(com.jalsaren.chatroom.R.id.name);
			TextView number = (TextView) view.findViewById(R.id.number);
			
			// The same drawable serves as placeholder and error image, so a missing or failed
			// picture looks like one still loading; DiskCacheStrategy.NONE keeps pictures out of
			// Glide's disk cache.
			mRequestManager.load(p.getPicUrl()).centerCrop().placeholder(R.drawable.djy_sy)
					.error(R.drawable.djy_sy).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			name.setText(p.getUserName());
			number.setText(p.getNumber());
			// Both clickable children share one tag carrying the row position, which reaches the
			// click handler as position.
			TagBean mTag = new TagBean(position, listViewId);
			setAdapterItemClick(view.findViewById(R.id.number), mTag);
			setAdapterItemClick(view.findViewById(R.id.sms), mTag);
			return view;
		}

	}
}
