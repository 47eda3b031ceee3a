/*
 * Hosts two volunteer tabs that swap fragments inside one container. onCreate wires both tab
 * buttons and the back button, creates one instance of each fragment and opens the first tab.
 * Every tab click goes through change. change recolours the buttons so the chosen one is white
 * with red text and the other is red with white text. It then replaces the container's content
 * with that tab's fragment. refresh builds a paged news request description from the current
 * clock.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.rl01.lib.base.net.HttpBean;

public class VolunteerActivity extends SherlockFragmentActivity implements OnClickListener{

	/**
	 * Each tab's fragment is created once in onCreate, and the same instance is reused on every
	 * switch.
	 */
	private Fragment volunteerleft,volunteerright;
	private Button volunteer1,volunteer2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_volunteer_main);
		ExitApplication.getInstance().addActivity(this);
		ButterKnife.bind(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("志愿服务");
		volunteer1=(Button) findViewById(R.id.volunteer1);
		volunteer1.setOnClickListener(this);
		volunteer2=(Button) findViewById(R.id.volunteer2);
		volunteer2.setOnClickListener(this);
		volunteerleft=new VolunteerLeftFragment();
		volunteerright=new VolunteerRightFragment();
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opening on the first tab also sets the initial button colours, which the layout alone
		// does not set here.
		change(1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volunteer1:
			change(1);
			break;
		case R.id.volunteer2:
			change(2);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Accepts 1 or 2, and any other index changes nothing. Example: change(2) paints volunteer1
	 * red with white text and volunteer2 white with red text, then puts the right fragment into
	 * frameLayout1.
	 */
	void change(int index){
		if(index==1){
			volunteer2.setBackgroundResource(R.color.dj_comm_red);
			volunteer2.setTextColor(getResources().getColor(com.jalsaren.chatroom.R.color.white));
			volunteer1.setBackgroundResource(com.jalsaren.chatroom.R.color.white);
			volunteer1.setTextColor(getResources().getColor(R.color.dj_comm_red));
			// The isAdded check skips the transaction when this fragment is already showing, so
			// clicking the active tab does nothing. commitAllowingStateLoss lets the commit run
			// even after state was saved, though such a change may not survive a restore.
			if(!volunteerleft.isAdded()){
				getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1
						, volunteerleft).commitAllowingStateLoss();
			}
		}else if(index==2){
			volunteer1.setBackgroundResource(R.color.dj_comm_red);
			volunteer1.setTextColor(getResources().getColor(com.jalsaren.chatroom.R.color.white));
			volunteer2.setBackgroundResource(com.jalsaren.chatroom.R.color.white);
			volunteer2.setTextColor(getResources().getColor(R.color.dj_comm_red));
			if(!volunteerright.isAdded()){
				getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1
						, volunteerright).commitAllowingStateLoss();
			}
		}
		
	}
	
	/**
	 * pageTime is the millisecond clock rendered as a decimal string. The other fields are fixed:
	 * page tag 2, news type 1 and column type 1.
	 */
	private void refresh() {
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("pageTag", 2);
		String time = System.currentTimeMillis() + "";
		httpBean.getmPostData().put("pageTime", time);
		httpBean.getmPostData().put("newsType", 1);
		httpBean.getmPostData().put("columnType", 1);
		httpBean.setBaseUrl("https://www.news-portal.example/mapi/dirApiNsNews.action");
	}
	
}
