/*
 * Shows the party-dues rules page with its own title text and a back button that closes it.
 */
package com.calratra.dangjianyun.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;

public class DfjnRuleActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the title and back-button lookups below find
		// their views.
		setContentView(R.layout.activity_dfjn_rule);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("党费交纳细则");

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

}
