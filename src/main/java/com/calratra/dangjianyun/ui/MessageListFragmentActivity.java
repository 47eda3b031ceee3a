/*
 * Hosts three MessageListFragment instances as tabs. onCreate builds each fragment once with
 * "extra_object" 1, 2 and 3 and hooks the three tab buttons. change(flag) recolours the tab texts,
 * shows one underline, and replaces the content of frameLayout1 with the matching fragment; tab 1
 * is shown at start. The same fragment objects are reused on every switch, so returning to a tab
 * re-adds the earlier instance.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;

public class MessageListFragmentActivity extends SherlockFragmentActivity implements View.OnClickListener{

	/**
	 * Each fragment is created once in onCreate and reused on every tab switch.
	 */
	private SherlockFragment leftFragment = null;
	private SherlockFragment rightFragment = null;
	private SherlockFragment centerFragment = null;
	private LinearLayout leftButton = null;
	private LinearLayout rightButton = null;
	private LinearLayout centerButton = null;
	private TextView tv1,tv2,tv3;
	
	private String sessionid;
	
	/**
	 * Set by change to the fragment most recently placed in frameLayout1.
	 */
	private SherlockFragment currentFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_message_main);
		ExitApplication.getInstance().addActivity(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		TextView textView = (TextView) findViewById(R.id.nickname);
		textView.setText("消息");
		
		// Each bundle's int becomes the fragment's type, which selects its endpoint and the
		// newsType it sends.
		Bundle b1 = new Bundle();
		b1.putInt("extra_object", 1);
		leftFragment = new MessageListFragment();
		leftFragment.setArguments(b1);
		
		Bundle b2 = new Bundle();
		b2.putInt("extra_object", 2);
		centerFragment = new MessageListFragment();
		centerFragment.setArguments(b2);
		
		Bundle b3 = new Bundle();
		b3.putInt("extra_object", 3);
		rightFragment = new MessageListFragment();
		rightFragment.setArguments(b3);
		
		leftButton = (LinearLayout) findViewById(R.id.button1);
		centerButton = (LinearLayout) findViewById(R.id.button2);
		rightButton = (LinearLayout) findViewById(R.id.button3);
		
		leftButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// Tab 1 is selected before any click so the frame is never empty at start.
		change(1);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * flag must be 1, 2 or 3; any other value changes nothing. Each branch sets the three text
	 * colours and underlines so that exactly one tab looks selected.
	 */
	private void change(int flag) {
		if(flag == 1) {
			findViewById(R.id.bottomline1).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomline2).setVisibility(View.GONE);
			findViewById(R.id.bottomline3).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tv2.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv3.setTextColor(getResources().getColor(R.color.text_color_middle));
			
			// commitAllowingStateLoss lets the swap go through even after the activity state is
			// saved, accepting that the change may be lost if the state is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, leftFragment).commitAllowingStateLoss();
			currentFragment = leftFragment;
		} else if (flag == 2) {
			tv1.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv2.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tv3.setTextColor(getResources().getColor(R.color.text_color_middle));
			
			findViewById(R.id.bottomline1).setVisibility(View.GONE);
			findViewById(R.id.bottomline2).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomline3).setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, centerFragment).commitAllowingStateLoss();
			currentFragment = centerFragment;
		} else if (flag == 3) {
			tv1.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv2.setTextColor(getResources().getColor(R.color.text_color_middle));
			tv3.setTextColor(getResources().getColor(R.color.dj_comm_red));
			findViewById(R.id.bottomline1).setVisibility(View.GONE);
			findViewById(R.id.bottomline2).setVisibility(View.GONE);
			findViewById(R.id.bottomline3).setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, rightFragment).commitAllowingStateLoss();
			currentFragment = rightFragment;
		}
	}

	/**
	 * Only the three tab buttons register this listener, and each maps to its tab number.
	 */
	@Override
	public void onClick(View v) {
		sessionid = DJYPrefer.getInstance().getSessionid();
		switch (v.getId()) {
		case R.id.button1:
			change(1);
			break;
		case R.id.button2:
			change(2);
			break;
		case R.id.button3:
			change(3);
			break;
		default:
			break;
		}
	}
	
}
