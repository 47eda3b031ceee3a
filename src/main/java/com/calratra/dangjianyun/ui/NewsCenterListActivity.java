/*
 * Hosts a NewsCenterList fragment beneath a title bar and a row of four tab buttons. onCreate
 * copies the category id and name from the launching intent into the fragment's arguments, and
 * titles the screen with that name or a default string. Each tab click opens NsMainActivity at a
 * fixed position. The chat and personal tabs first send users without a stored session id to the
 * login dialog.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.utils.StringUtils;

/**
 * 新闻中心
 */
public class NewsCenterListActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	private SherlockFragment fragment = null;
	private TextView text;
	private String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_newscenter_list);
		// Registered with ExitApplication alongside the app's other activities.
		ExitApplication.getInstance().addActivity(this);

		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		Intent intent = getIntent();
		String eventId = intent.getStringExtra("eventId");
		String eventName = intent.getStringExtra("eventName");
		text = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		// A null or empty name falls back to the newscenter string resource.
		if (TextUtils.isEmpty(eventName)) {
			text.setText(getResources().getString(R.string.newscenter));
		} else {
			text.setText(eventName);
		}
		Bundle args = new Bundle();
		// The fragment parses eventId as an integer, so the launching intent must supply a numeric
		// string.
		args.putString("eventId", eventId);
		args.putString("eventName", eventName);
		fragment = new NewsCenterList();
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the transaction go ahead even after the activity's state
		// has been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.LayoutNewsCenterList, fragment)
				.commitAllowingStateLoss();
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Read again on every click, so a login completed since the last click is picked up.
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent intent = new Intent();
		switch (v.getId()) {

		// Positions 0 to 3 choose the page that NsMainActivity opens.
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
			// The chat and personal tabs need a session; a null or empty id opens the login dialog
			// instead.
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;

		case R.id.iv_tab_personal:
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		}
	}

}
