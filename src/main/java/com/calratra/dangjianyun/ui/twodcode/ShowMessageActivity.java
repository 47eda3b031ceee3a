/*
 * Shows a scanned text result on its own screen: the caller passes the text as the "msg" intent
 * extra, and onCreate copies it into the result view, sets the header title, registers the
 * activity with ExitApplication and makes the back button finish it.
 */
package com.calratra.dangjianyun.ui.twodcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;

public class ShowMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodcode_result);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		TextView retView = (TextView) findViewById(R.id.resultView);
		retView.setText(intent.getStringExtra("msg"));
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("扫描结果");
		// Back only finishes this activity, so the user returns to whichever screen launched it.
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
