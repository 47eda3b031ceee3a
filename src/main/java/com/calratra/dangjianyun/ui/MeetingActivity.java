/*
 * Shows four tabbed pages, each a MeetingFragment told which one it is through the "extra_object"
 * argument, 1 to 4. The four top buttons call change, which underlines and colors the chosen tab
 * and swaps its fragment into frameLayout1. The four bottom icons instead open NsMainActivity at
 * positions 0 to 3, and for positions 2 and 3 they send the user to the login dialog first when no
 * session id is stored. onCreate builds all four fragments once and starts on tab 1.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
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
 * 三会一课的页面
 */
public class MeetingActivity extends SherlockFragmentActivity implements View.OnClickListener{

	/**
	 * Built once in onCreate and reused, so switching back to a tab puts the same instance into
	 * the container again rather than a new one.
	 */
	private SherlockFragment fragment1 = null;
	private SherlockFragment fragment2 = null;
	private SherlockFragment fragment3 = null;
	private SherlockFragment fragment4 = null;
	/**
	 * Updated by change to the fragment last put into the container.
	 */
	private SherlockFragment currentFragment = null;
	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Read again from DJYPrefer at the start of every click, so a login made elsewhere takes
	 * effect on the next tap.
	 */
	private String sessionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_meeting_main);
		ExitApplication.getInstance().addActivity(MeetingActivity.this);

		tv1 = (TextView)findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		tv3 = (TextView)findViewById(R.id.tv3);
		tv4 = (TextView)findViewById(R.id.tv4);
		
		// Each fragment gets its own Bundle, because setArguments keeps the bundle it is given;
		// reusing one would leave all four reading the last value written.
		Bundle args = new Bundle();
		args.putInt("extra_object", 1);
		fragment1 = new MeetingFragment();
		fragment1.setArguments(args);
		
		args = new Bundle();
		args.putInt("extra_object", 2);
		fragment2 = new MeetingFragment();
		fragment2.setArguments(args);
		
		args = new Bundle();
		args.putInt("extra_object", 3);
		fragment3 = new MeetingFragment();
		fragment3.setArguments(args);
		
		args = new Bundle();
		args.putInt("extra_object", 4);
		fragment4 = new MeetingFragment();
		fragment4.setArguments(args);
		
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		
		// Must come after tv1 to tv4 and the fragments are set above, since change uses them all.
		change(1);
		
		// ////actionbar
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("三会一课");
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MeetingActivity.this.finish();
			}
		});
	}
	/**
	 * flag selects tab 1 to 4, and any other value does nothing. Each branch shows only that tab's
	 * underline, colors its label red and the others in the middle text color, then replaces
	 * whatever fragment is in frameLayout1.
	 */
	private void change(int flag){
		if(flag == 1){
			findViewById(R.id.bottomline1).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomline2).setVisibility(View.GONE);
			findViewById(R.id.bottomline3).setVisibility(View.GONE);
			findViewById(R.id.bottomline4).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tv2.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv3.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv4.setTextColor(getResources().getColor(R.color.text_color_middle));
			
			// commitAllowingStateLoss lets the swap go through even after the activity state has
			// been saved, where commit would throw; such a late change may be missing after a
			// restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, fragment1).commitAllowingStateLoss();
			currentFragment =  fragment1;
			
		}
		else if(flag == 2){
			findViewById(R.id.bottomline1).setVisibility(View.GONE);
			findViewById(R.id.bottomline2).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomline3).setVisibility(View.GONE);
			findViewById(R.id.bottomline4).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv2.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tv3.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv4.setTextColor(getResources().getColor(R.color.text_color_middle));
			
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, fragment2).commitAllowingStateLoss();
			currentFragment =  fragment2;
			
		}
		else if(flag == 3){
			findViewById(R.id.bottomline1).setVisibility(View.GONE);
			findViewById(R.id.bottomline2).setVisibility(View.GONE);
			findViewById(R.id.bottomline3).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomline4).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv2.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv3.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tv4.setTextColor(getResources().getColor(R.color.text_color_middle));
			
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, fragment3).commitAllowingStateLoss();
			currentFragment =  fragment3;
			
		}
		else if(flag == 4){
			findViewById(R.id.bottomline1).setVisibility(View.GONE);
			findViewById(R.id.bottomline2).setVisibility(View.GONE);
			findViewById(R.id.bottomline3).setVisibility(View.GONE);
			findViewById(R.id.bottomline4).setVisibility(View.VISIBLE);
			tv1.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv2.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv3.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv4.setTextColor(getResources().getColor(R.color.dj_comm_red));
			
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, fragment4).commitAllowingStateLoss();
			currentFragment =  fragment4;
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent i = new Intent();
		switch (v.getId()) {
		// Positions 0 and 1 open directly, while positions 2 and 3 first check for a session id.
		case R.id.iv_tab_sy:
			//跳首页
			i.setClass(getBaseContext(),NsMainActivity.class);
			i.putExtra("currentPosition", 0);
			startActivity(i);
			break;
		case R.id.iv_tab_volun:
			//跳志愿
			i.setClass(getBaseContext(),NsMainActivity.class);
			i.putExtra("currentPosition", 1);
			startActivity(i);
			break;
		case R.id.iv_tab_chat:
			//跳接龙
			if(StringUtils.isNull(sessionid))
			{
				i.setClass(getBaseContext(),LoginDialogActivity.class);
				startActivity(i);
			}else
			{
				i.setClass(getBaseContext(),NsMainActivity.class);
				i.putExtra("currentPosition", 2);
				startActivity(i);
			}
			break;
		case R.id.iv_tab_personal:
			//跳个人
			if(StringUtils.isNull(sessionid))
			{
				i.setClass(getBaseContext(),LoginDialogActivity.class);
				startActivity(i);
			}else
			{
				i.setClass(getBaseContext(),NsMainActivity.class);
				i.putExtra("currentPosition", 3);
				startActivity(i);
			}
			break;
		// The top buttons only switch tabs in place; the Intent built above is not started for
		// them.
		case R.id.button1:
			change(1);
			break;
		case R.id.button2:
			change(2);
			break;
		case R.id.button3:
			change(3);
			break;
		case R.id.button4:
			change(4);
			break;
		default:
			break;
		}
	}
	
}
