/*
 * Handles the chat group-list request for a ChatFragment. The background step parses the response
 * and stores either the group list or the server message in the bean's other-data map. The success
 * callback replaces the fragment's chatList with that list and refreshes its adapter; the failure
 * callback shows the stored message or the generic server error.
 */
package com.calratra.dangjianyun.ui.message;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.model.GroupBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.List;

import org.json.JSONObject;

/**
 * ChatFragment的dirApiChatGroup回调：result为0时用群组列表替换chatList
 */
public class ChatGroupResponseListener implements IHttp {

	private ChatFragment fragment;

	public ChatGroupResponseListener(ChatFragment fragment) {
		this.fragment = fragment;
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
			JSONObject json = (JSONObject) bean.getResponseData();
			if (json != null) {
				if (JsonUtils.getInt(json, "result") == 0) {
					bean.getOtherData().put("list", DJYConfig.jsonToGroupBean(json));
					return true;
				}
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

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpExecuteSuccess(HttpBean bean) {
		List<GroupBean> temps = (List<GroupBean>) bean.getOtherData().get("list");
		// Clearing before adding replaces the whole list. A missing list leaves it empty.
		fragment.chatList.clear();
		if (temps != null) {
			fragment.chatList.addAll(temps);
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpExecuteFailed(HttpBean bean) {
		String msg = (String) bean.getOtherData().get("desc");
		// Covers both a missing desc and an empty server msg.
		if (StringUtils.isNull(msg)) {
			msg = fragment.getString(R.string.err_server);
		}
		UIUtils.showToast(msg);
	}
}
