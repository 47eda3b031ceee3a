/*
 * Hosts the TreasureBoxlist fragment for one category, above a bottom tab bar. The parentId from
 * the launching Intent is handed to the fragment as an argument, and the header shows the passed
 * title. Each tab opens NsMainActivity at a tab position, but users without a session id are sent
 * to the login dialog for the chat and personal tabs.
 */
package com.calratra.dangjianyun.ui.treasurebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.utils.StringUtils;

public class TreasureBoxListActivity extends SherlockFragmentActivity implements View.OnClickListener {
	private int parentId;
	private SherlockFragment fragment;
	private String sessionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_newscenter_list);
		ExitApplication.getInstance().addActivity(this);
		// A missing parentId extra reads as 0, and that 0 is then what the fragment sends to the
		// server.
		parentId = getIntent().getIntExtra("parentId", 0);
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText(getIntent().getCharSequenceExtra("title"));
		Bundle b = new Bundle();
		b.putInt("parentId", parentId);
		fragment = new TreasureBoxlist();
		fragment.setArguments(b);
		// replace swaps in a new fragment each time onCreate runs, and commitAllowingStateLoss
		// lets the commit go through even if the activity state has already been saved.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.LayoutNewsCenterList, fragment)
		.commitAllowingStateLoss();
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TreasureBoxListActivity.this.finish();	
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The session id is read again on every click, so a login completed after this screen
		// opened is seen on the next tap.
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_tab_sy:
			intent.setClass(TreasureBoxListActivity.this, NsMainActivity.class);
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:
			intent.setClass(TreasureBoxListActivity.this, NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		case R.id.iv_tab_chat:
			// When StringUtils.isNull reports no session, LoginDialogActivity opens instead of tab
			// position 2; the same rule guards the personal tab at position 3.
			if(StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(TreasureBoxListActivity.this, NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;
		case R.id.iv_tab_personal:
			if(StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(TreasureBoxListActivity.this, NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
