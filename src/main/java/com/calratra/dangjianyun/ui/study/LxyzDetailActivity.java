/*
 * Shows one article item received as a serializable "LxyzListItem" extra and lets the user sign in
 * as having studied it. onCreate fills the title, date and organisation from the extra, then
 * getDetail fetches the HTML body and the sign state. In that request, doHttpInBackground copies
 * info.content and info.isSign into the bean's otherData, and the success callback renders the
 * HTML and disables the sign button when isSign is 1. The sign request disables and relabels the
 * button the same way when it succeeds. onResume loads the large picture, or hides it when there
 * is no URL.
 */
package com.calratra.dangjianyun.ui.study;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.image.URLImageParser;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.LxyzListItem;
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

public class LxyzDetailActivity extends MySherlockActivity {

	private RequestManager mRequestManager;
	private ImageView pic;
	private TextView text;
	private TextView contentText;
	private Button btnSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_lxyz_detail);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// The extra is used below without a null check, so callers must always supply it.
		lxyzListItem = (LxyzListItem) getIntent().getSerializableExtra(
				"LxyzListItem");

		pic = (ImageView) findViewById(R.id.newcenterpic);
		contentText = (TextView) findViewById(R.id.newscentercontent);
		text = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		// The title bar shows the "eventName" extra when it is non-empty, and the newscenter
		// string otherwise.
		if (TextUtils.isEmpty(getIntent().getStringExtra("eventName"))) {
			text.setText(getResources().getString(R.string.newscenter));
		} else {
			text.setText(getIntent().getStringExtra("eventName"));
		}

		TextView title = (TextView) findViewById(R.id.newscentertitle);

		title.setText(StringUtils.nullToString(lxyzListItem.getTitle()));

		TextView time = (TextView) findViewById(R.id.newscentertime);
		TextView org = (TextView) findViewById(R.id.newscenterorg);

		time.setText("发布时间：" + StringUtils.nullToString(lxyzListItem.getCreateDate()));
		org.setText("发布组织：" + StringUtils.nullToString(lxyzListItem.getOrganName()));

		// Glide request manager bound to this activity; onResume reuses it to load the picture.
		mRequestManager = Glide.with(this);

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSign = (Button) findViewById(R.id.btn_sign);

		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lxyzStudySign();
			}
		});

		getDetail();
	}

	private void lxyzStudySign() {
		String sessionid = DJYPrefer.getInstance().getSessionid();
		HttpBean bean = new HttpBean();
		// Always sends the session id, while getDetail leaves it out when it is empty.
		bean.getmPostData().put("uuid", lxyzListItem.getUuid());
		bean.getmPostData().put("sessionid", sessionid);
		bean.setBaseUrl("https://www.portal.example/mapi/lxyzportalAppNewsStudySign.action");
		new HttpTask(bean, signtask, this);
	}

	private final IHttp signtask = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean arg0, Integer arg1) {
		}

		@Override
		public void onHttpPreExecute(HttpBean arg0) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			UIUtils.showToast("学习签到成功");
			// Disabling the button prevents a second sign-in from this screen; the label and
			// background match what the detail load shows for an already signed item.
			btnSign.setEnabled(false);
			btnSign.setText("已签到");
			btnSign.setBackgroundResource(R.drawable.selector_btn_cancel);
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String desc = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpCancelled(HttpBean arg0) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				// A null response stores no desc, so the failure callback falls back to
				// err_server.
				if (json != null) {
					if (JsonUtils.getInt(json, "result") == 0) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not once. DiskCacheStrategy.NONE keeps the picture out of Glide's
		// disk cache, and the banner drawable is shown both while loading and on error.
		if (StringUtils.isNull(lxyzListItem.getPicUrlBig())) {
			pic.setVisibility(View.GONE);
		} else {
			mRequestManager.load(lxyzListItem.getPicUrlBig()).centerCrop()
					.placeholder(R.drawable.djy_mr_banner)
					.error(R.drawable.djy_mr_banner)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(pic);
		}

	}

	private byte[] readInputStream(InputStream ins) {
		return null;
	}

	private LxyzListItem lxyzListItem;

	private void getDetail() {
		String sessionid = DJYPrefer.getInstance().getSessionid();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", lxyzListItem.getUuid());
		// The session id is added only when StringUtils.isNull rejects it as empty, so the detail
		// can be requested without one.
		if (!StringUtils.isNull(sessionid)) {
			bean.getmPostData().put("sessionid", sessionid);
		}
		bean.setBaseUrl("https://www.portal.example/mapi/getAppLxyzportalDetail.action");
		new HttpTask(bean, task, this);
	}

	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer arg1) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// "content" was stored by doHttpInBackground from info.content.
			String content =  bean.getOtherData().get("content").toString();
			if (content != null) {
				showText(content);
			} else {
				showText("");
			}

			// Unboxes the Integer that JsonUtils.getInt stored in the background step.
			int isSign = (Integer) bean.getOtherData().get("isSign");// 1 = already signed
			if (isSign == 1) {
				btnSign.setEnabled(false);
				btnSign.setBackgroundResource(R.drawable.selector_btn_cancel);
				btnSign.setText("已签到");
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String desc = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpCancelled(HttpBean arg0) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();

				if (json != null) {
					if (JsonUtils.getInt(json, "result") == 0) {
						// Body and sign state are both read from the "info" object of the
						// response.
						JSONObject jsonObj = json.optJSONObject("info");
						bean.getOtherData().put("content",
								JsonUtils.getString(jsonObj, "content"));
						bean.getOtherData().put("isSign",
								JsonUtils.getInt(jsonObj, "isSign"));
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

	protected boolean backToFinish() {
		return false;
	}

	public void showText(String content) {
		// Lets the TextView scroll its own long content.
		contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		// URLImageParser serves as the ImageGetter for img tags inside the HTML; no tag handler is
		// given.
		CharSequence sequence = Html.fromHtml(
				content,
				new URLImageParser(contentText, LxyzDetailActivity.this), null);
		contentText.setText(sequence);
	}

	public void loadDetailDesc(String text) {
		try {
			StringBuffer buff = new StringBuffer(
					"<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n <font size=3>");
			buff.append(text);
		} catch (Exception e) {
			logger.e(e);
		}
	}
}
