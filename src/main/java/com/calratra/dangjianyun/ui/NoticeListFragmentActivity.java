/*
 * Shows the notice list in a single frame under a fixed title, with a back button that finishes
 * the activity and a refresh button that reloads the list.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.rl01.lib.base.utils.logger;

public class NoticeListFragmentActivity extends SherlockFragmentActivity {

	private SherlockFragment leftFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_notice_main);
		ExitApplication.getInstance().addActivity(this);
		((TextView) this.findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("公告");

		leftFragment = new NoticeListFragment();
		// The fragment is kept in leftFragment so the refresh button can reach it.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, leftFragment).commitAllowingStateLoss();

		//返回
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//刷新
		findViewById(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Exceptions from refreshData, such as one raised before the fragment's list
					// view exists, are logged rather than thrown.
					if (leftFragment != null) {
						((NoticeListFragment) leftFragment).refreshData();
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
		});
	}
}
