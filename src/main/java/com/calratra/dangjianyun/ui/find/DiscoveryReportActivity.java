/*
 * Lets the user type a report about one discovery post and submits it to the addDiscoveryComment
 * endpoint. The post is named by the "uuid" extra, which is sent as mainId together with the
 * trimmed text, the session id and type 3. The submit button rejects empty or whitespace-only
 * text, then addMobileQA sends the request. The shared callback marks success when result is 0; on
 * success it shows a toast and closes the screen, and on failure it shows the server's msg or a
 * default error.
 */
package com.calratra.dangjianyun.ui.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * 发现模块举报
 */
public class DiscoveryReportActivity extends SherlockActivity {
	private EditText editText;
	private Button btnReport;
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		super.onCreate(savedInstanceState);
		// Registers with ExitApplication so it can be closed along with the app's other
		// activities.
		ExitApplication.getInstance().addActivity(this);
		// Identifier of the reported post; sent as mainId, and it may be null when the extra is
		// missing.
		uuid = getIntent().getStringExtra("uuid");
		initTitle();

		editText = (EditText) findViewById(R.id.edit_report);
		btnReport = (Button) findViewById(R.id.btn_submit);
		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means text made only of spaces counts as empty.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					UIUtils.showToast("内容不能为空");
				} else {
					addMobileQA();
				}

			}
		});
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("举报");
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 提交举报内容
	 */
	void addMobileQA() {
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("type", 3);
		// The same trimmed text that passed the emptiness check is sent.
		httpBean.getmPostData().put("content", editText.getText().toString().trim());
		httpBean.getmPostData().put("mainId", uuid);
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.setBaseUrl("https://www.partycloud.example/mapi/addDiscoveryComment.action");
		new HttpTask(httpBean, addMobileQA, this);
	}

	/**
	 * A field with the same name as the method; Java keeps the two apart, and the method passes
	 * this field as the callback.
	 */
	private IHttp addMobileQA = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean mb, Integer arg1) {

		}

		@Override
		public void onHttpPreExecute(HttpBean mb) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean mb) {
			UIUtils.showToast("举报成功");
			// Closing right after the toast returns the user to the previous screen.
			DiscoveryReportActivity.this.finish();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean mb) {
			String err = (String) mb.getOtherData().get("desc");
			if (StringUtils.isNull(err))
				err = getString(R.string.err_server);
			UIUtils.showToast(err);
		}

		@Override
		public void onHttpCancelled(HttpBean mb) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean mb) {
			boolean result = false;
			try {
				JSONObject obj = (JSONObject) mb.getResponseData();
				if (null != obj) {
					int re = JsonUtils.getInt(obj, "result");
					if (re == 0) {
						result = true;
					} else
						mb.getOtherData().put("desc",
								JsonUtils.getString(obj, "msg"));
				} else
					mb.getOtherData().put("desc", "没有数据");
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}
	};

}
