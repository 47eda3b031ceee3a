/*
 * Shows counts of pending tasks in five categories and opens the screen for each one. onCreate
 * binds the count labels and the row click targets, then calls refresh, which posts one request
 * tagged with uniqueType 1. doHttpInBackground walks the reply's "info" array and stores each
 * item's taskCount in otherData under a key chosen by the item's type. onHttpExecuteSuccess writes
 * those counts into the labels and picks each label's background by whether its count is "0".
 * onClick sends the two opinion rows to SuggestListActivity with from_type 1 or 2 and the other
 * rows to their own screens.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.MyUtils;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.organtransfer.OrgTransferMainActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办事项
 */
public class TaskActivity extends SherlockFragmentActivity implements View.OnClickListener {

	/**
	 * Count labels, filled in by onHttpExecuteSuccess.
	 */
	private TextView tvDangfei; // 党费上缴
	private TextView tvZuzhifazhan; // 组织发展
	private TextView tvZuzhizhuanjie; // 组织转接
	private TextView tvPyryj; // 培养人意见
	private TextView tvJsryj; // 介绍人意见

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.djy_task);
		super.onCreate(arg0);
		ExitApplication.getInstance().addActivity(this);
		// The back button goes through the same onClick switch as the rows.
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		nickname.setText("待办事项");
		
		tvDangfei = (TextView) findViewById(R.id.dangfei_c);
		tvZuzhifazhan = (TextView) findViewById(R.id.zuzhifazhan_c);
		tvZuzhizhuanjie = (TextView) findViewById(R.id.zuzhizhuanjie_c);
		tvPyryj = (TextView) findViewById(R.id.tv_pyryj_c);
		tvJsryj = (TextView) findViewById(R.id.tv_jsryj_c);
		
		findViewById(R.id.layout_1).setOnClickListener(this); // 党费上缴
		findViewById(R.id.layout_2).setOnClickListener(this); // 组织发展
		findViewById(R.id.layout_3).setOnClickListener(this); // 组织转接
		findViewById(R.id.layout_4).setOnClickListener(this); // 晋档培养人意见
		findViewById(R.id.layout_5).setOnClickListener(this); // 晋档介绍人意见
		
		// Counts are requested only here, so they load once per creation; onResume does not reload
		// them.
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * otherData keys that carry each count from the background parse to the success handler.
	 */
	public static final String TASK_DFTX = "TASK_DFTX"; // 党费提醒
	public static final String TASK_ZZFZ = "TASK_ZZFZ"; // 组织发展入党事项办理通知
	public static final String TASK_ZZZJ = "TASK_ZZZJ"; // 转接提醒
	public static final String TASK_PYRYJ = "TASK_PYRYJ";
	public static final String TASK_JSRYJ = "TASK_JSRYJ";

	IHttp task = new IHttp() {

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean result = false;
			// Only the uniqueType 1 request is handled; any other request returns false.
			if (httpBean.getUniqueType() == 1) {
				try {
					JSONObject resultJSON = (JSONObject) httpBean.getResponseData();

					int status = JsonUtils.getInt(resultJSON, "result");
					String desc = JsonUtils.getString(resultJSON, "msg");
					// Stored before the status check, so "desc" is also present when the request
					// fails.
					httpBean.getOtherData().put("desc", desc); // 待办事项

					if (status == 0) {
						JSONArray array = resultJSON.optJSONArray("info");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObj = (JSONObject) array.get(i);
								int type = JsonUtils.getInt(jsonObj, "type");
								// Types 1 to 5 map to the five keys; other types are skipped, and
								// a repeated type overwrites the earlier count.
								switch (type) {
								case 1:
									httpBean.getOtherData().put(TASK_DFTX, JsonUtils.getInt(jsonObj, "taskCount")); // 党费提醒
									break;
								case 2:
									httpBean.getOtherData().put(TASK_ZZFZ, JsonUtils.getInt(jsonObj, "taskCount")); // 组织发展入党事项办理通知
									break;
								case 3:
									httpBean.getOtherData().put(TASK_ZZZJ, JsonUtils.getInt(jsonObj, "taskCount")); // 转接提醒
									break;
								case 4:
									httpBean.getOtherData().put(TASK_PYRYJ, JsonUtils.getInt(jsonObj, "taskCount")); // 晋档培养人意见弹出
									break;
								case 5:
									httpBean.getOtherData().put(TASK_JSRYJ, JsonUtils.getInt(jsonObj, "taskCount")); // 晋档介绍人意见弹出
									break;
								}
							}
						}
						// A status of 0 counts as success even without an "info" array; every
						// count then shows "0".
						result = true;
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
			return result;
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer values) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			if (httpBean.getUniqueType() == 1) { // 待办事项
				// Missing keys are shown as "0" through getCounts.
				tvDangfei.setText(getCounts(httpBean.getOtherData().get(TASK_DFTX)));
				tvJsryj.setText(getCounts(httpBean.getOtherData().get(TASK_JSRYJ)));
				tvZuzhifazhan.setText(getCounts(httpBean.getOtherData().get(TASK_ZZFZ)));
				tvZuzhizhuanjie.setText(getCounts(httpBean.getOtherData().get(TASK_ZZZJ)));
				tvPyryj.setText(getCounts(httpBean.getOtherData().get(TASK_PYRYJ)));

				// The plain background marks a zero count; any other count gets the "on"
				// background.
				if ("0".equals(getCounts(httpBean.getOtherData().get(TASK_DFTX))))
					tvDangfei.setBackgroundResource(R.drawable.djy_task_value);
				else
					tvDangfei.setBackgroundResource(R.drawable.djy_task_value_on);

				if ("0".equals(getCounts(httpBean.getOtherData().get(TASK_ZZFZ))))
					tvZuzhifazhan.setBackgroundResource(R.drawable.djy_task_value);
				else
					tvZuzhifazhan.setBackgroundResource(R.drawable.djy_task_value_on);

				if ("0".equals(getCounts(httpBean.getOtherData().get(TASK_ZZZJ))))
					tvZuzhizhuanjie.setBackgroundResource(R.drawable.djy_task_value);
				else
					tvZuzhizhuanjie.setBackgroundResource(R.drawable.djy_task_value_on);
				tvPyryj.setBackgroundResource("0".equals(getCounts(httpBean.getOtherData().get(TASK_PYRYJ))) ? R.drawable.djy_task_value : R.drawable.djy_task_value_on);
				tvJsryj.setBackgroundResource("0".equals(getCounts(httpBean.getOtherData().get(TASK_JSRYJ))) ? R.drawable.djy_task_value : R.drawable.djy_task_value_on);

			}
		}

		// Turns an Integer into its decimal text, for example 3 into "3"; null, or a value that is
		// not an Integer, yields "0".
		public String getCounts(Object obj) {
			String value = "0";
			try {
				if (obj != null)
					value = "" + (Integer) obj;
			} catch (Exception e) {

			}
			return value;
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			// Reporting of a failed request is left to MyUtils.httpConnectFailToast.
			MyUtils.httpConnectFailToast(httpBean);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: // 返回
			finish();
			break;
		case R.id.layout_1: // 党费上缴
			Intent intent1 = new Intent(this, PayRecordActivity.class);
			startActivity(intent1);
			break;
		case R.id.layout_2: // 组织发展
			Intent intent2 = new Intent();
			intent2.setClass(this, MessageListFragmentActivity.class);
			startActivity(intent2);
			break;
		case R.id.layout_3: // 组织转接
			Intent intent3 = new Intent(this, OrgTransferMainActivity.class);
			startActivity(intent3);
			break;
		case R.id.layout_4: // 晋档培养人意见弹出
			Intent intent4 = new Intent(this, SuggestListActivity.class);
			// from_type 1 opens the list in its first mode and 2 in its second;
			// SuggestListActivity reads this extra.
			intent4.putExtra("from_type", 1);
			startActivity(intent4);
			break;
		case R.id.layout_5: // 晋档介绍人意见弹出
			Intent intent5 = new Intent(this, SuggestListActivity.class);
			intent5.putExtra("from_type", 2);
			startActivity(intent5);
			break;
		}
	}

	private void refresh() {
		HttpBean bean1 = new HttpBean();
		bean1.setBaseUrl("https://server.example/mapi/dirTasks.action");
		bean1.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		// The checks in doHttpInBackground and onHttpExecuteSuccess depend on this tag.
		bean1.setUniqueType(1);
		new HttpTask(bean1, task, this, true);
	}

}
