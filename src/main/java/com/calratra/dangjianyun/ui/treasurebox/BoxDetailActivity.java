/*
 * Shows one of four fixed detail pages chosen by the boxType extra that TreasureBoxActivity sends.
 * The value picks both the layout and the header title, and the back button closes the page.
 */
package com.calratra.dangjianyun.ui.treasurebox;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;

public class BoxDetailActivity extends MySherlockActivity {
	private int boxType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra reads as 1, and every value other than 2, 3 or 4 falls to the last
		// branch, so 1, 0 or 7 all show the djy_box_dangqi layout.
		boxType = getIntent().getIntExtra("boxType", 1);
		if(boxType==3) {
			setContentView(R.layout.djy_box_dangzhang);
			TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
			title.setText("党章");
		} else if(boxType==4) {
			setContentView(R.layout.djy_box_rudangshici);
			TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
			title.setText("入党誓词");
		} else if(boxType==2) {
			setContentView(R.layout.djy_box_danghui);
			TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
			title.setText("党徽");
		} else {
			setContentView(R.layout.djy_box_dangqi);
			TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
			title.setText("党旗");
		}
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
