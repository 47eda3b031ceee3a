/*
 * Shows the people attached to one meeting in a grid. onCreate reads two intent extras, binds an
 * empty shared list to the grid through MyAdapter, and then calls getPeople to post the request.
 * The IHttp callback first parses the JSON off the UI thread in doHttpInBackground, storing People
 * under "list" or the server message under "desc" in the bean's other data. The success callback
 * then refills the same list in place and notifies the adapter, while the failure callback shows a
 * toast.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.People;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingPeopleDetail extends SherlockActivity{
	
	private RequestManager mRequestManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_meeting_people_detail);
		ExitApplication.getInstance().addActivity(this);
		// The Glide request manager is bound to this activity's lifecycle, and MyAdapter.getView
		// uses it to load each avatar.
		mRequestManager = Glide.with(this);
		// "extra_object" falls back to 1 when absent and is sent unchanged as joinType.
		type = getIntent().getIntExtra("extra_object", 1);
		mId = getIntent().getStringExtra("extra_ohter_object");
		gridView = (GridView) findViewById(R.id.gridview);
		// The adapter holds this exact list instance, so the success callback must mutate it in
		// place rather than reassign the field, or the grid would keep showing the old object.
		adapter = new MyAdapter(this, null, list, R.id.gridview);
		gridView.setAdapter(adapter);
		// The request starts only after the adapter exists, so the success callback always has an
		// adapter to notify.
		getPeople();
		
		TextView textView = (TextView) findViewById(R.id.nickname);
		textView.setText("三会一课");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private int type = 1;
	private GridView gridView = null;
	private MyAdapter adapter = null;
	private List<People> list = new ArrayList<People>();
	private String mId = "";

	private void getPeople() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("mainId", mId);
		bean.getmPostData().put("joinType", type);
		bean.setBaseUrl("https://www.partyapp.example/mapi/dirApiMeetingPeopleMore.action");
		new HttpTask(bean, task, this, true);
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
			try {
				// doHttpInBackground puts "list" only when the result code is 0, so this is the
				// parsed People list or null.
				List<People> temps = (List<People>) mHttpTaskEntity.getOtherData().get("list");
				// Clearing before adding makes a repeat request replace the grid contents instead
				// of appending, and a null result leaves the grid empty.
				list.clear();
				if(temps != null){
					list.addAll(temps);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				logger.e(e);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean mHttpTaskEntity) {
			// "desc" is present only when the server answered with a non-zero result; a missing
			// response or a parse exception falls through to the generic server error.
			if(mHttpTaskEntity.getOtherData().containsKey("desc")){
				UIUtils.showToast(mHttpTaskEntity.getOtherData().get("desc").toString());
			}else {
				UIUtils.showToast(R.string.err_server);
			}
		}

		@Override
		public void onHttpCancelled(HttpBean mHttpTaskEntity) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean mHttpTaskEntity) {
			boolean flag = false;
			try {
				// flag stays false when there is no response or anything throws, which sends
				// control to onHttpExecuteFailed.
				if (mHttpTaskEntity.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) mHttpTaskEntity.getResponseData();
					// Only result 0 takes the parsing path; any other value saves the server's
					// "msg" as "desc" for the failure toast.
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						JSONObject object = jsonObj.optJSONObject("info");
						mHttpTaskEntity.getOtherData().put("list", DJYConfig.jsonToPeople(object.optJSONArray("userInfo")));
						flag = true;
					}else {
						mHttpTaskEntity.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};
	
	class MyAdapter extends IAdapter<List<People>>{

		public MyAdapter(Context cxt, IAdapterClick clicker, List<People> datas,
				int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			People p = datas.get(position);
			if (contentView == null) {
				// A recycled row is reused as is, and inflation happens only when the grid has
				// none to offer.
				contentView = inflater.inflate(R.layout.djy_meeting_people_item, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			TextView textView = (TextView) contentView.findViewById(R.id.text);
			// With DiskCacheStrategy.NONE nothing is written to Glide's disk cache, and the same
			// drawable covers both loading and failure.
			mRequestManager.load(p.getPicUrl())
			.centerCrop()
			.placeholder(R.drawable.djy_sy)
			.error(R.drawable.djy_sy)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(imageView);
			textView.setText(p.getUserName());
			return contentView;
		}
	}
	
}
