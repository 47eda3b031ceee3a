/*
 * Loads the user's payment data when the screen opens and posts a new payment request when submit
 * is pressed. Both requests carry the stored session id. Both go through HttpTask with the one
 * shared callback, task, which tells them apart by the uniqueType tag: 1 for the fetch and 2 for
 * the add. For either tag the callback reads result and msg from the JSON reply and counts only
 * result 0 as success. Failures are passed to MyUtils.httpConnectFailToast.
 */
package com.calratra.dangjianyun.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.MyUtils;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class PayActivity extends SherlockActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_pay);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// Refresh is hidden because the fetch runs only once, from onCreate, and submit is the
		// only action this screen offers.
		findViewById(R.id.refreshBtn).setVisibility(View.INVISIBLE);
		findViewById(R.id.submit).setVisibility(View.VISIBLE);
		findViewById(R.id.submit).setOnClickListener(this);
		getPayMineApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.submit:
			addPayMineApi();
			break;
		default:
			break;
		}
	}

	private void getPayMineApi() {
		HttpBean bean = new HttpBean();
		bean.setBaseUrl("https://www.service.example/mapi/getPayMineApi.action");
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		// Tag 1 selects the fetch branch in task.doHttpInBackground.
		bean.setUniqueType(1);
		new HttpTask(bean, task, this, true);
	}
	
	private void addPayMineApi() {
		HttpBean bean = new HttpBean();
		bean.setBaseUrl("https://www.service.example/mapi/addPayMineApi.action");
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		// Tag 2 selects the add branch, which currently parses the reply the same way as the
		// fetch.
		bean.setUniqueType(2);
		new HttpTask(bean, task, this, true);
	}
	
	IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean success = false;
			if (bean.getUniqueType() == 1) {
				try {
					// The cast assumes a JSONObject reply; any other type throws, is logged, and
					// leaves success false.
					JSONObject json = (JSONObject) bean.getResponseData();
					int status = JsonUtils.getInt(json, "result");
					String desc = JsonUtils.getString(json, "msg");
					// msg is stored as desc before status is checked, so it is present for the
					// failure path even when result is nonzero.
					bean.getOtherData().put("desc", desc);
					if (status == 0) {
						success = true;
					}
				} catch (Exception e) {
					logger.e(e);
				}
			} else if (bean.getUniqueType() == 2) {
				try {
					JSONObject json = (JSONObject) bean.getResponseData();
					int status = JsonUtils.getInt(json, "result");
					String desc = JsonUtils.getString(json, "msg");
					bean.getOtherData().put("desc", desc);
					if (status == 0) {
						success = true;
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
			return success;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			if (bean.getUniqueType() == 1) {
			} else if (bean.getUniqueType() == 2) {
				
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// Called for any request of either tag that did not succeed.
			MyUtils.httpConnectFailToast(bean);
		}

	};

}
