/*
 * Shows one notification's detail from the NewsBean passed under "extra_ohter_object", the key
 * NotificationListFragment uses. The bean fills the title, date and organisation fields, and its
 * HTML content is rendered in a WebView. The four tab icons jump back into NsMainActivity at a
 * chosen tab through the "currentPosition" extra. Only the discovery and personal tabs check for a
 * login session first.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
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
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.logger;

public class OtherNewsDetailActivity extends SherlockActivity implements View.OnClickListener{
	
	private WebView webView = null;
	private NewsBean bean = null;

	private String sessionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_detail_main);
		ExitApplication.getInstance().addActivity(this);
        
		// The extra must be present, since bean is dereferenced straight away below.
		bean = (NewsBean)getIntent().getSerializableExtra("extra_ohter_object");
		TextView title = (TextView)findViewById(com.jalsaren.chatroom.R.id.title);
		TextView time = (TextView)findViewById(R.id.time);
		TextView org = (TextView)findViewById(R.id.org);
		title.setText(StringUtils.nullToString(bean.getTitle()));
		time.setText(StringUtils.nullToString(bean.getIssueDate()));
		org.setText("来自："+StringUtils.nullToString(bean.getOrgName()));
		
		webView = (WebView)findViewById(R.id.webView);
		WebSettings set = webView.getSettings();
		// Cached content is used when available, and the network only otherwise.
		set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(true);
		set.setAllowFileAccess(true);
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("通知详情");
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Loaded after the settings above, so the content renders with JavaScript and zoom already
		// configured.
		loadDetailDesc(bean.getContent());
	}

	protected boolean backToFinish() {
		return false;
	}
	
	/**
	 * Prefixes the content with a UTF-8 meta tag and a small font tag, then loads the result as
	 * HTML with no base URL. E.g. "<p>Hi</p>" becomes that header followed by "<p>Hi</p>".
	 * Exceptions are only logged.
	 */
	public void loadDetailDesc(String content) {
		try{
			StringBuffer sb = new StringBuffer("<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n <font size=2>");
			sb.append(content);
			webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
		}catch(Exception e){
			logger.e(e);
		}
	}
	@Override
	public void onClick(View v) {
		// Read at click time so a login made since onCreate is seen.
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent intent = new Intent();
		switch (v.getId()) {
		// Home and study open NsMainActivity without a session check, and NsMainActivity then
		// switches tabs from the extra.
		case R.id.iv_tab_sy:
			intent.setClass(this, NsMainActivity.class);
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:
			intent.setClass(this, NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		case R.id.iv_tab_chat:
			// Without a session the login dialog opens instead of the tab.
			if(StringUtils.isNull(sessionid)){
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;
		case R.id.iv_tab_personal:
			if(StringUtils.isNull(sessionid)){
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
