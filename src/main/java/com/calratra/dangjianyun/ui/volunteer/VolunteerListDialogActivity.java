/*
 * A dialog-style activity, pinned to the top-right of the screen, lets the user pick a service
 * category in two levels. On create it binds both list views, attaches the top-level adapter and
 * starts an HTTP request; the callback fills the shared top-level list. Tapping a top-level row
 * shows that row's subtypes in the second list. Tapping a subtype returns its uuid and closes the
 * activity. A touch-down that reaches the activity itself also closes it, without a result.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.model.VolunteerType;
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
 * 服务分类dialog
 * 
 */
public class VolunteerListDialogActivity extends Activity {
	private VolunteerListview listView;
	private VolunteerAdapter myAdapter;
	private VolunteerSubAdapter subAdapter;
	private VolunteerListview subListView;
	/**
	 * The success callback clears and refills this same instance rather than replacing it, so the
	 * reference handed to the adapter in onCreate stays the one being updated.
	 */
	private List<VolunteerType> list = new ArrayList<VolunteerType>();
	private List<VolunteerType> sublist = new ArrayList<VolunteerType>();
	private boolean loadmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.djy_volunteer_select);
		ExitApplication.getInstance().addActivity(this);
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		// With the top-right gravity, this offsets the window 110 pixels down from the top edge.
		layoutParams.y = 110;
		window.setAttributes(layoutParams);
		list.clear();
		// Must run before any adapter or listener is attached, because it looks up both list views
		// that the following lines use.
		init();
		myAdapter = new VolunteerAdapter(this, null, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myAdapter.setSelectedPosition(position);
				myAdapter.notifyDataSetInvalidated();
				// getVt is read only after setSelectedPosition, and that entry's subtypes become
				// the second-level rows.
				sublist = myAdapter.getVt().getSubType();
				subListView.setVisibility(View.VISIBLE);
				// Each top-level tap builds a fresh sub adapter and listener, replacing whatever
				// the second list showed before.
				subAdapter = new VolunteerSubAdapter(VolunteerListDialogActivity.this, null, sublist, R.id.subListView);
				subListView.setAdapter(subAdapter);
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						subAdapter.setSelection(position);
						String result = subAdapter.getVt().getUuid();
						Intent intent = new Intent();
						intent.putExtra("result", result);
						// The chosen subtype's uuid goes back under the key "result" with result
						// code 1001.
						setResult(1001, intent);
						finish();
					}
				});
			}
		});
		// The request is asynchronous, so the top list stays empty until a successful response
		// arrives.
		voluntType(1);
	}

	private void voluntType(int type) {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("type", type);
		bean.setBaseUrl("https://service.example/mapi/dirApiServiceTypes.action");
		new HttpTask(bean, task, this);
	}

	@SuppressWarnings("unchecked")
	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// doHttpInBackground stores the parsed list under "list" only when the server's result
			// is 0.
			List<VolunteerType> temps = (List<VolunteerType>) bean.getOtherData().get("list");
			if (temps != null) {
				list.clear();
				list.addAll(temps);
				myAdapter.notifyDataSetChanged();
			} else {
				loadmore = false;
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// "desc" holds the server's msg only when result was non-zero. When there was no
			// response or parsing threw, the key is absent and the generic server error string is
			// shown instead.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Returns true only when the response is a JSONObject whose "result" field is 0. Any
			// exception, including a failed cast, is logged and leaves the flag false.
			Object o = null;
			boolean flag = false;
			try {
				o = bean.getResponseData();
				if (o != null) {
					JSONObject jsonObj = (JSONObject) o;
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						bean.getOtherData().put("list", DJYConfig.jsonToVolunteerType(jsonObj));
						flag = true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down that no child view consumed closes the dialog without calling
			// setResult.
			finish();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void init() {
		// This list view's id is taken from a different R class than the sub list's id.
		listView = (VolunteerListview) findViewById(com.jalsaren.chatroom.R.id.listView);
		subListView = (VolunteerListview) findViewById(R.id.subListView);
	}
}
