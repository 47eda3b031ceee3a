/*
 * Hosts NotificationListFragment under a fixed "通知" title. onCreate registers the activity with
 * ExitApplication, places a new fragment into frameLayout1 and makes the back button finish the
 * activity.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;

public class NotificationListFragmentActivity extends SherlockFragmentActivity {
	private SherlockFragment leftFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_notice_main);
		ExitApplication.getInstance().addActivity(this);
		
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("通知");
		leftFragment = new NotificationListFragment();
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, leftFragment).commitAllowingStateLoss();
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
