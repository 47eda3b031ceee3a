/*
 * Shows a confirm-logout screen whose background is the logout image. The confirm button opens
 * LoginActivity and closes this screen, and the cancel button only closes it. The screen adds
 * itself to the ExitApplication activity list when created.
 */
package com.calratra.dangjianyun.ui.logindialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.LoginActivity;

public class LogoutDialogActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		ExitApplication.getInstance().addActivity(LogoutDialogActivity.this);
		findViewById(R.id.login_dialog_lt).setBackgroundDrawable(getResources().getDrawable(R.drawable.djy_confirm_logout));
		findViewById(R.id.login_btn_d).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
			      intent.setClass(getBaseContext(), LoginActivity.class);
			         
			      startActivity(intent);
			      // Finishing after startActivity removes this screen from the back stack, so
			      // pressing back on the login screen does not return here.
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
