/*
 * Lets the user type text about the item whose id arrives in the "uuid" intent extra and posts it
 * to the server. The submit button rejects blank input, then addMobileQA() builds an HttpBean and
 * hands it to HttpTask together with the addMobileQA callback field. The callback's
 * doHttpInBackground checks the JSON "result" and stores any error text under "desc". On success a
 * toast is shown and the screen finishes; on failure onHttpExecuteFailed shows that text or a
 * fallback message.
 */
package com.calratra.dangjianyun.ui.study;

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

public class ReportActivity extends SherlockActivity {

	/**
	 * Copied from the intent in onCreate and sent unchanged as "mainId"; it is null when the extra
	 * is absent.
	 */
	private String uuid;
	private EditText editText;
	private Button btnReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		uuid = getIntent().getStringExtra("uuid");
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("问答");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editText = (EditText) findViewById(R.id.edit_report);
		btnReport = (Button) findViewById(R.id.btn_submit);
		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty; addMobileQA()
				// applies the same trim before posting.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					UIUtils.showToast("内容不能为空");
					return;
				}
				addMobileQA();
			}
		});

	}

	/**
	 * 举报
	 */
	void addMobileQA() {
		// Each submit builds a new request carrying type 3, the trimmed text, the uuid and the
		// stored session id.
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("type", 3);
		bean.getmPostData().put("content", editText.getText().toString().trim());
		bean.getmPostData().put("mainId", uuid);
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.server.example/mapi/addMobileQA.action");
		new HttpTask(bean, addMobileQA, this);
	}

	/**
	 * As a field initializer it exists before onCreate runs, so it is ready whenever addMobileQA()
	 * passes it to HttpTask.
	 */
	private IHttp addMobileQA = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean paramHttpBean,
				Integer progress) {
		}

		@Override
		public void onHttpPreExecute(HttpBean paramHttpBean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean paramHttpBean) {
			UIUtils.showToast("举报成功");
			finish();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean paramHttpBean) {
			// The "desc" entry is filled by doHttpInBackground: the server's "msg" when "result"
			// is non-zero, or fixed text when the body is null. After a caught exception nothing
			// is stored, so the err_server string is shown instead.
			String msg = (String) paramHttpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean paramHttpBean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean paramHttpBean) {
			boolean ret = false;
			try {
				// A response that is not a JSONObject throws here; the catch logs it and the
				// method returns false.
				JSONObject data = (JSONObject) paramHttpBean.getResponseData();
				if (data != null) {
					// Only a "result" of 0 yields true; any other value, and a missing body, leave
					// ret false.
					if (JsonUtils.getInt(data, "result") == 0) {
						ret = true;

					} else {
						String msg = JsonUtils.getString(data, "msg");
						paramHttpBean.getOtherData().put("desc", msg);
					}

				} else {
					paramHttpBean.getOtherData().put("desc", "没有数据");
				}

			} catch (Exception e) {
				logger.e(e);
			}
			return ret;
		}
	};

}
