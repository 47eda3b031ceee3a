package com.calratra.dangjianyun.ui.logindialog;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 未登录提示框：需要登录的入口在没有sessionid时打开，登录按钮进入LoginActivity，取消则关闭
 * (the buttons of its sibling LogoutDialogActivity, without the logout picture)
 */
public class LoginDialogActivity extends LogoutDialogActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.login_dialog_lt).setBackgroundResource(R.color.white);
		((TextView) findViewById(R.id.dialog_title_content)).setText("您还没有登录，请先登录");
	}
}
