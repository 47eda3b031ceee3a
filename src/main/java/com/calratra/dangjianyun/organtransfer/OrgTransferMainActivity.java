/*
 * Hosts the transfer application list screen: onCreate sets the layout and title, registers the
 * activity with ExitApplication, shows the right-hand button and places a new OrgTransferMain
 * fragment in frameLayout2. The right-hand button opens OrganTransferDetailActivity to start an
 * application, and the back button closes the screen.
 */
package com.calratra.dangjianyun.organtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;

/**
 * 组织关系转接申请首页
 */
public class OrgTransferMainActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	
	private String sessionid;
	
	private SherlockFragment fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_orgtransfer_main);
		ExitApplication.getInstance().addActivity(this);
		Button btnRight = (Button)findViewById(R.id.uploadPicBtn);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		btnRight.setBackgroundResource(R.drawable.selector_orgtransfer);
		findViewById(R.id.backBtn).setOnClickListener(this);
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("组织关系转接申请");

		// 主页视图
		fragment = new OrgTransferMain();
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the transaction may then be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout2, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		sessionid = DJYPrefer.getInstance().getSessionid();// 获取会话ID
		Intent intent = new Intent();
		switch (v.getId()) {		
		case R.id.backBtn:
			finish();
			break;
			
		case R.id.uploadPicBtn:		
			intent.setClass(this,OrganTransferDetailActivity.class);
			startActivity(intent);					
			break;
		}
	}
		
}
