/*
 * Shows one news article. The header fields come from the NewsBean passed in the intent, and the
 * body is fetched by uuid and rendered in a WebView. onCreate fills in the title, issue date and
 * organisation, configures the WebView, and calls getDetail. The background step extracts the
 * content string from the response. The success step then passes it to loadDetailDesc, which adds
 * a small HTML prefix before loading it.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.NewsBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * 
 * 新闻详情
 */
public class NewsDetailActivity extends SherlockActivity {

	private WebView webView = null;
	/**
	 * Holds the article uuid taken from the intent, not the article body.
	 */
	private String content = null;
	private NewsBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_detail_main);
		ExitApplication.getInstance().addActivity(this);
		content = getIntent().getStringExtra("extra_object");
		// The bean extra must be present, because the header lines below dereference it without a
		// null check.
		bean = (NewsBean) getIntent().getSerializableExtra(
				"extra_ohter_object");

		TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.title);
		TextView time = (TextView) findViewById(R.id.time);
		TextView org = (TextView) findViewById(R.id.org);
		title.setText(StringUtils.nullToString(bean.getTitle()));
		time.setText(StringUtils.nullToString(bean.getIssueDate()));
		org.setText("来自：" + StringUtils.nullToString(bean.getOrgName()));

		webView = (WebView) findViewById(R.id.webView);
		WebSettings ws = webView.getSettings();
		// Cached copies are used when available; otherwise the content comes from the network.
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setAllowFileAccess(false);

		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		getDetail();

	}

	protected boolean backToFinish() {
		return false;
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
			// A missing content value becomes an empty string, so the WebView then loads only the
			// prefix.
			String content = (String) bean.getOtherData().get("content");
			loadDetailDesc(StringUtils.nullToString(content));
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {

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
			boolean flag = false;

			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (null != json) {
					// A result of 0 marks success, and the body is read from the nested info
					// object; any other result saves the server message for the failure toast.
					if (JsonUtils.getInt(json, "result") == 0) {
						json = json.optJSONObject("info");
						bean.getOtherData().put("content",
								JsonUtils.getString(json, "content"));
						flag = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(json, "msg"));
					}
				}

			} catch (Exception e) {
				logger.e(e);
			}

			return flag;
		}
	};

	private void getDetail() {
		HttpBean bean = new HttpBean();
		bean.setBaseUrl("https://www.news-portal.example/mapi/getNewsDetailApi.action");
		bean.getmPostData().put("uuid", content);
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		// Marks this request as not needing decryption.
		bean.setNeedDecrypt(false);
		new HttpTask(bean, task, this, true);
	}

	/**
	 * 显示内容
	 */
	public void loadDetailDesc(String word) {
		try {
			// The body is prefixed with a content-type meta tag and an unclosed font size 2 tag,
			// so the whole article renders at that size.
			StringBuffer sb = new StringBuffer(
					"<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n <font size=2>");
			sb.append(word);
			// A null base URL and UTF-8 encoding are passed; an exception here is only logged, and
			// the WebView is left unchanged.
			webView.loadDataWithBaseURL(null, sb.toString(), "text/html",
					"UTF-8", null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
