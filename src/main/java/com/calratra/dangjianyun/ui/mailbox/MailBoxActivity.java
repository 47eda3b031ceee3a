/*
 * Shows a mailbox menu with three entries, each opening MailBoxActivity1 with a different "webUrl"
 * extra, plus a back button. onCreate binds the title, a styled hint line and the click targets,
 * then every click goes through onClick, which first hands the view to MySherlockActivity.onClick.
 */
package com.calratra.dangjianyun.ui.mailbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;

public class MailBoxActivity extends MySherlockActivity {

	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_shuiji_email);
		super.onCreate(savedInstanceState);
		
		TextView tView = (TextView) findViewById(R.id.nickname); 
		tView.setText(getResources().getString(R.string.mailbox));
		ExitApplication.getInstance().addActivity(this);
		
		textView = (TextView) findViewById(R.id.textView4);
		// Html.fromHtml turns the font tag into a span, so only the last phrase of the hint is
		// drawn in the given green.
		textView.setText(Html.fromHtml("广大网友为南山建设提出了富有建设性的意见、建议。<font color=#5fbc1b>点击查看。</font>"));

		// The activity itself is the listener for all four views, so each click arrives in onClick
		// below.
		findViewById(R.id.djy_email1).setOnClickListener(this);
		findViewById(R.id.djy_email2).setOnClickListener(this);
		findViewById(R.id.djy_email3).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		
		// A fresh Bundle and Intent are built for each click, and the back button leaves them
		// unused.
		Bundle b = new Bundle();  
		Intent intent = new Intent();

		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		// Each email case differs only in the URL stored under "webUrl", which MailBoxActivity1
		// receives in the intent extras.
		case R.id.djy_email1:
			intent.setClass(this, MailBoxActivity1.class);
			b.putString("webUrl","http://letters.district.example/");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.djy_email2:
			intent.setClass(this, MailBoxActivity1.class);
			b.putString("webUrl","http://letters.district.example/list.aspx");
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.djy_email3:
			intent.setClass(this, MailBoxActivity1.class);
			b.putString("webUrl","http://news.district.example/zhuanti/node_99386.htm");
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
	}

}
