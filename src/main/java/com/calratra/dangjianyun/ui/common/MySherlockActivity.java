/*
 * Handles a bottom tab bar: four tab icons share one click listener, and each click opens
 * NsMainActivity with a currentPosition extra from 0 to 3 that selects the tab. The session id is
 * read again from DJYPrefer on every click. While no session id is stored, the chat and personal
 * tabs open LoginDialogActivity instead.
 */
package com.calratra.dangjianyun.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.utils.StringUtils;

public class MySherlockActivity extends Activity implements View.OnClickListener{
	private String sessionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Read at click time rather than in onCreate, so a login or logout made on another screen
		// takes effect without recreating this one.
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_tab_sy:
			//首页
			intent.setClass(getBaseContext(), NsMainActivity.class);
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:
			//志愿者
			intent.setClass(getBaseContext(), NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		case R.id.iv_tab_chat:
			//未登录先跳转登录页
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getBaseContext(), NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;
		case R.id.iv_tab_personal:
			//未登录先跳转登录页，已登录：个人中心
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getBaseContext(), NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
