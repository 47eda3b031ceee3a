/*
 * HTTP callback that counts a JSON reply with result 0 as success. doHttpInBackground makes that
 * decision and, on failure, saves the server's msg under "desc" in the bean's other data.
 * onHttpExecuteFailed then shows that text as a toast, or the generic server-error string when it
 * is missing.
 */
package com.calratra.dangjianyun.ui;

import android.app.Activity;

import com.zaldavan.eye.nsdjy.R;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * MainActivity的dirTips回调：result为0即成功，失败时提示msg
 */
public class ResponseListener implements IHttp {

	private Activity activity;

	public ResponseListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onHttpPreExecute(HttpBean bean) {
	}

	@Override
	public void onHttpProgressUpdate(HttpBean bean, Integer values) {
	}

	@Override
	public boolean doHttpInBackground(HttpBean bean) {
		try {
			// A response that is not a JSONObject throws ClassCastException, which is caught below
			// and so counts as failure.
			JSONObject json = (JSONObject) bean.getResponseData();
			if (json != null) {
				if (JsonUtils.getInt(json, "result") == 0) {
					return true;
				}
				// desc is set only when a reply arrived but its result was not 0; a null reply
				// leaves it unset, and the generic message is shown instead.
				bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return false;
	}

	@Override
	public void onHttpCancelled(HttpBean bean) {
	}

	@Override
	public void onHttpExecuteSuccess(HttpBean bean) {
	}

	@Override
	public void onHttpExecuteFailed(HttpBean bean) {
		String msg = (String) bean.getOtherData().get("desc");
		// Covers both a missing desc and a reply whose msg was empty.
		if (StringUtils.isNull(msg)) {
			msg = activity.getString(R.string.err_server);
		}
		UIUtils.showToast(msg);
	}
}
