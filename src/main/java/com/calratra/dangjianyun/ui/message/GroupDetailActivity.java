/*
 * Shows the introduction of one chat group passed in under "extra_object". getData posts the
 * session id and the group's uuid, doHttpInBackground only checks that result is 0, and the
 * success callback reads the "info" object and fills the avatar and text views through
 * refreshView. On failure the server's msg, or a generic error, is shown as a toast.
 */
package com.calratra.dangjianyun.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.GroupBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class GroupDetailActivity extends SherlockActivity {
	private GroupBean group = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_group_detail);
		ExitApplication.getInstance().addActivity(GroupDetailActivity.this);
		// getData dereferences this group right away, so the extra must be present when the screen
		// starts.
		group = (GroupBean) getIntent().getSerializableExtra("extra_object");
		// This is set before getData so that refreshView can load the avatar when the reply
		// arrives.
		mRequestManager = Glide.with(this);
		TextView tView = (TextView) findViewById(R.id.nickname);
		tView.setText("群介绍");
		getData();
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private RequestManager mRequestManager;

	private IHttp task = new IHttp() {

		public void onHttpProgressUpdate(HttpBean httpBean, Integer data) {
		}

		public void onHttpPreExecute(HttpBean httpBean) {
		}

		public void onHttpExecuteSuccess(HttpBean httpBean) {
			try {
				// A missing "info" object leaves the views as laid out. An exception, such as a
				// null response, is logged and also leaves the views unchanged.
				JSONObject json = ((JSONObject) httpBean.getResponseData()).optJSONObject("info");
				if (json != null) {
					refreshView(json);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		public void onHttpExecuteFailed(HttpBean httpBean) {
			String msg = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = GroupDetailActivity.this.getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		public void onHttpCancelled(HttpBean httpBean) {
		}

		// Nothing is stored on success here. Parsing of "info" is left to onHttpExecuteSuccess,
		// and only a non-zero result puts msg under "desc".
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) httpBean.getResponseData();
				if (json != null) {
					if (JsonUtils.getInt(json, "result") == 0) {
						flag = true;
					} else {
						httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}

			return flag;
		}
	};

	/**
	 * Asks the detail endpoint for the group identified by its uuid within the current session.
	 */
	private void getData() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("uuid", group.getUuid());
		bean.setBaseUrl("https://www.partybuild.example/mapi/getApiChatGroup.action");

		new HttpTask(bean, task, this, true);
	}

	/**
	 * Each field is read as a string through JsonUtils, including memberCount. The avatar uses the
	 * chat placeholder and is never written to Glide's disk cache.
	 */
	private void refreshView(JSONObject jsonObj) {
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		TextView name = (TextView) findViewById(R.id.text);
		TextView text1 = (TextView) findViewById(R.id.text1);
		TextView text2 = (TextView) findViewById(R.id.text2);
		TextView text3 = (TextView) findViewById(R.id.text3);
		TextView text4 = (TextView) findViewById(R.id.text4);

		mRequestManager
				.load(JsonUtils.getString(jsonObj, "pic50"))
				.centerCrop()
				.placeholder(R.drawable.icon_mr_chat)
				.error(R.drawable.icon_mr_chat)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(imageView);

		name.setText(JsonUtils.getString(jsonObj, "name"));
		text1.setText(JsonUtils.getString(jsonObj, "organName"));
		text2.setText(JsonUtils.getString(jsonObj, "memberCount"));
		text3.setText(JsonUtils.getString(jsonObj, "issueDate"));
		text4.setText(JsonUtils.getString(jsonObj, "description"));
	}
}
