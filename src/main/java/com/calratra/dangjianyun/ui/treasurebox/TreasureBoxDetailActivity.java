/*
 * Shows one box article: the uuid from the launching Intent is posted with the stored session id,
 * and the returned HTML content fills a text view under the title passed along with it. The IHttp
 * callbacks split the work. doHttpInBackground checks the result code and stores an error
 * description, then the success callback fills the text or the failure callback shows a toast.
 */
package com.calratra.dangjianyun.ui.treasurebox;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class TreasureBoxDetailActivity extends MySherlockActivity {

	private WebView webView = null;
	private TextView title;
	private TextView contentText;
	private TextView text;
	private String uuid = null;// 获取文章的唯一值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_treasurebox_detail_main);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// TreasureBoxlist sets both extras when a row is clicked: the uuid under extra_object and
		// the column name under extra_ohter_object.
		uuid = getIntent().getStringExtra("extra_object");
		text = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		text.setText("详情");
		title = (TextView) findViewById(R.id.treasureboxtitle);
		title.setText(getIntent().getStringExtra("extra_ohter_object"));
		contentText = (TextView) findViewById(R.id.treasureboxcontent) ;
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TreasureBoxDetailActivity.this.finish();
			}
		});
		getDetail();
	}

	protected boolean backToFinish() {
		return false;
	}

	private void getDetail() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", uuid);
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.partyapp.example/mapi/getApiBoxDetail.action");
		new HttpTask(bean, task, this);

	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// Only the content field of the info object is used, and Html.fromHtml turns its
			// markup into styled text for the TextView.
			JSONObject jsonObj = ((JSONObject) bean.getResponseData()).optJSONObject("info");
			contentText.setText(Html.fromHtml(JsonUtils.getString(jsonObj, "content")));

		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String msg = (String) bean.getOtherData().get("desc");
			// Falls back to the err_server string when no description was stored, for example when
			// parsing threw before desc was put.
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
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					// A result of 0 is the only success. Any other code keeps flag false and saves
					// the server's msg as the description that onHttpExecuteFailed shows.
					if (JsonUtils.getInt(json, "result") == 0) {
						flag = true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				} else {
					bean.getOtherData().put("desc", "没有数据");
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

}
