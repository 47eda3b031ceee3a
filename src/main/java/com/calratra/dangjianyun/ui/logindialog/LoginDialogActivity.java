package com.calratra.dangjianyun.ui.logindialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.LoginActivity;

/**
 * 未登录提示框：需要登录的入口在没有sessionid时打开，登录按钮进入LoginActivity，取消则关闭
 */
public class LoginDialogActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		ExitApplication.getInstance().addActivity(LoginDialogActivity.this);
		((TextView) findViewById(R.id.dialog_title_content)).setText("您还没有登录，请先登录");
		findViewById(R.id.login_btn_d).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.cance_btn_d).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
