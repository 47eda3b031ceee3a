/*
 * Shows one news item: the title, publish time and organisation come from the NewsBean passed in
 * the launching Intent, the picture is loaded with Glide whenever the screen resumes, and the body
 * is fetched from the server by uuid. getDetail picks one of two endpoints depending on whether a
 * session id is stored. doHttpInBackground pulls the content string out of the reply, and
 * onHttpExecuteSuccess passes it to showText, which renders it as HTML in a scrolling TextView.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.image.URLImageParser;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.InputStream;

import org.json.JSONObject;

public class NewsCenterDetailActivity extends MySherlockActivity {
	private final WebView webView = null;
	private String uuid = null;
	private TextView contentText;
	private ImageView pic;
	private RequestManager mRequestManager;
	private NewsBean bean = null;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_newscenter_detail_main);
		super.onCreate(savedInstanceState);
		// 加入到ExitApplication中，用来全部退出应用
		ExitApplication.getInstance().addActivity(NewsCenterDetailActivity.this);
		// Both extras are required: the uuid keys the detail request, and the NewsBean is used
		// without a null check here and in onResume.
		uuid = getIntent().getStringExtra("extra_object");
		bean = (NewsBean) getIntent().getSerializableExtra("extra_ohter_object");
		pic = (ImageView) findViewById(R.id.newcenterpic);
		contentText = (TextView) findViewById(R.id.newscentercontent);
		text = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		// A missing or empty eventName falls back to the generic news-center title.
		if (TextUtils.isEmpty(getIntent().getStringExtra("eventName"))) {
			text.setText(getResources().getString(R.string.newscenter));
		} else {
			text.setText(getIntent().getStringExtra("eventName"));
		}
		TextView title = (TextView) findViewById(R.id.newscentertitle);
		TextView time = (TextView) findViewById(R.id.newscentertime);
		TextView org = (TextView) findViewById(R.id.newscenterorg);
		title.setText(StringUtils.nullToString(bean.getTitle()));
		time.setText("发布时间：" + StringUtils.nullToString(bean.getIssueDate()));
		org.setText("发布组织：" + StringUtils.nullToString(bean.getOrgName()));
		// The Glide request manager is bound to this activity and reused by onResume.
		mRequestManager = Glide.with(this);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Called only after contentText is found, since the success callback writes into it.
		getDetail();
	}

	protected boolean backToFinish() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loaded in onResume, so the picture is requested again each time the screen returns; with
		// no URL the view is hidden. Disk caching is off, and the same banner drawable serves as
		// placeholder and error image.
		if (StringUtils.isNull(bean.getPicUrl())) {
			pic.setVisibility(View.GONE);
		} else {
			mRequestManager.load(bean.getPicUrl()).centerCrop().placeholder(R.drawable.djy_mr_banner)
					.error(R.drawable.djy_mr_banner).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic);
		}
	}

	private byte[] readInputStream(InputStream inStream) {
		return null;
	}

	// 获取新闻详情
	private void getDetail() {
		// Without a session the public endpoint is used; with one, sessionid is added to the post
		// data and the other endpoint is called.
		String sessionid = DJYPrefer.getInstance().getSessionid();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", uuid);
		if (StringUtils.isNull(sessionid)) {
			bean.setBaseUrl("https://portal.example/mapi/getApiNsNewsDetail.action");
		} else {
			bean.getmPostData().put("sessionid", sessionid);
			bean.setBaseUrl("https://portal.example/mapi/getNewsDetailApi.action");
		}
		new HttpTask(bean, task, this);
	}

	private final IHttp task = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer progress) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					// On result 0 the body is read from the nested info object's content field;
					// otherwise the server's msg is kept for the failure toast.
					if (JsonUtils.getInt(json, "result") == 0) {
						JSONObject jsonObj = json.optJSONObject("info");
						bean.getOtherData().put("content", JsonUtils.getString(jsonObj, "content"));
						flag = true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			Object value = bean.getOtherData().get("content");
			// A missing content value is shown as an empty string, which clears the text view.
			String content = value != null ? value.toString() : null;
			if (content != null) {
				showText(content);
			} else {
				showText("");
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// The server's msg is preferred, falling back to the generic err_server string.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}
	};

	@SuppressWarnings("deprecation")
	public void showText(String source) {
		// The TextView scrolls by itself, and URLImageParser supplies the images for img tags in
		// the HTML; no tag handler is given.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		Spanned ss = Html.fromHtml(source, new URLImageParser(contentText, this), null);

		contentText.setText(ss);

	}

	public void loadDetailDesc(String info) {
		try {
			StringBuffer htmlCode = new StringBuffer();
			htmlCode.append("<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n <font size=3>");
			htmlCode.append(info);
			webView.loadDataWithBaseURL(null, htmlCode.toString(), "text/html", "UTF-8", null);
		} catch (Exception e) {
			logger.e(e);
		}
	}

}
