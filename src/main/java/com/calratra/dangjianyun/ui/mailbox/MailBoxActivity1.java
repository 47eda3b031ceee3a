/*
 * Shows the secretary-mailbox web page in a WebView. The page address comes from the webUrl extra,
 * and the back button closes the page.
 */
package com.calratra.dangjianyun.ui.mailbox;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;

/** 书记信箱的网页：显示 extra webUrl 指向的页面 */
public class MailBoxActivity1 extends SherlockActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_mailbox_web);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.nickname)).setText(getResources().getString(R.string.mailbox));
		findViewById(R.id.backBtn).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links open inside this WebView instead of being handed to an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("webUrl"));
	}

	@Override
	public void onClick(View v) {
		// Only backBtn is registered with this listener.
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}
}
