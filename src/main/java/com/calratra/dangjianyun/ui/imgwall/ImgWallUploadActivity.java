/*
 * Shows the djy_imgwall_main layout and registers itself with ExitApplication; it has no other
 * behavior.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.os.Bundle;
import android.widget.AbsListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;

public class ImgWallUploadActivity extends SherlockActivity{
	AbsListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_imgwall_main);
		ExitApplication.getInstance().addActivity(this);
		
	}
}
