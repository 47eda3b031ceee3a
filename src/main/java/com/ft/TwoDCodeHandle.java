/*
 * Handles a scanned 2D-code string passed in the "scan_result" extra by posting it, with the
 * stored session id, to one of two server actions. The background step reads "result" and "msg"
 * from the JSON reply, stores the msg under "desc" in the bean's other data, and returns true only
 * when result is 0. The success and failure callbacks both read that "desc" value, open
 * ShowMessageActivity with it, and finish this activity.
 */
package com.ft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.twodcode.ShowMessageActivity;
import com.google.gson.Gson;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class TwoDCodeHandle extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			String codedContent = intent.getStringExtra("scan_result");
			HttpBean hb = new HttpBean();

			// JSON content identifies a party activity; anything else is a meeting uuid
			if (codedContent.startsWith("{")) {
				// Gson fills Result by matching JSON keys to field names, so
				// {"lectureUuid":"a1","type":2} posts lectureUuid=a1 and type=2.
				Result result = new Gson().fromJson(codedContent ,Result.class);
				hb.setBaseUrl("https://www.party-portal.example/mapi/scanCodeForPartyActivety.action");
				hb.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
				hb.getmPostData().put("lectureUuid", result.getLectureUuid());
				hb.getmPostData().put("type", result.getType());
				// Both branches share this unique type, so the single success case handles either
				// request.
				hb.setUniqueType(HTTP_GET_OPTION);
				new HttpTask(hb, http, this, true);
			}else {
				hb.setBaseUrl("https://www.party-portal.example/mapi/signInMeeting.action");
						hb.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
						// The whole scanned text is sent unchanged as the uuid.
						hb.getmPostData().put("uuid", codedContent);
						hb.setUniqueType(HTTP_GET_OPTION);
						new HttpTask(hb, http, this, true);
			}
			
		}
	}

	private static final int HTTP_GET_OPTION = 1;

	IHttp http = new IHttp() {
		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			try {
				// Any exception here, including a failed cast, is logged and reported as false.
				JSONObject json = (JSONObject) bean.getResponseData();
				boolean state;
				if (JsonUtils.getInt(json, "result") == 0) {
					// The msg is stored in both branches so the failure callback can still show
					// the server's own text.
					bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					state = true;
				} else {
					bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					state = false;
				}

				return state;
			} catch (Exception e) {
				logger.e(e);
				return false;
			}
		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer values) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			try {
				switch (bean.getUniqueType()) {
				case HTTP_GET_OPTION:
					sendMessage(bean.getOtherData().get("desc").toString());
				default:
					break;
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			Object desc = bean.getOtherData().get("desc");
			// Falls back to the generic server error when no msg was stored, e.g. when parsing
			// threw first.
			sendMessage(desc != null ? desc.toString() : getString(R.string.err_server));
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}
	};

	/**
	 * Finishing after starting the message screen keeps this handler off the back stack.
	 */
	private void sendMessage(String msg) {
		Intent intent = new Intent();
		intent.putExtra("msg", msg);
		intent.setClass(TwoDCodeHandle.this, ShowMessageActivity.class);
		startActivity(intent);
		TwoDCodeHandle.this.finish();
	}
	
	/**
	 * Field names must match the JSON keys for Gson to fill them.
	 */
	class Result{
		String lectureUuid;
		int type;
		public String getLectureUuid() {
			return lectureUuid;
		}
		public void setLectureUuid(String lectureUuid) {
			this.lectureUuid = lectureUuid;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		
	}
}
