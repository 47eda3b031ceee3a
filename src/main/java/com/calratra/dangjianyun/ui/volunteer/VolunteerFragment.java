/*
 * Shows a two-tab volunteer screen. The view built in onCreateView holds two buttons, and each
 * button picks which of two child fragments fills the frame container. The screen opens on the
 * first tab. change() recolors both buttons and swaps the frame content, so it relies on
 * onCreateView having already set the buttons and created the fragments. The other lifecycle
 * overrides only log or call the superclass.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.rl01.lib.base.net.HttpBean;

public class VolunteerFragment extends SherlockFragment implements
		View.OnClickListener {

	private static final String TAG = "VolunteerFragment";
	/**
	 * Both child fragments are created once per onCreateView and reused on every tab switch, so
	 * switching back shows the same instance rather than a fresh one.
	 */
	private Fragment volunteerleft, volunteerright;
	private Button volunteer1, volunteer2;
	private View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "SherlockFragment-----onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		 view = inflater.inflate(R.layout.djy_volunteer_main,
				container, false);

		volunteer1 = (Button) view.findViewById(R.id.volunteer1);
		volunteer1.setOnClickListener(this);
		volunteer2 = (Button) view.findViewById(R.id.volunteer2);
		volunteer2.setOnClickListener(this);

		volunteerleft = new VolunteerLeftFragment();
		volunteerright = new VolunteerRightFragment();
		((TextView) view.findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("志愿者");
		((Button) view.findViewById(R.id.iv_back)).setVisibility(View.INVISIBLE);
		// Selects the first tab before the view is returned, so the frame already has content when
		// the screen first appears.
		change(1);
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		getUserVisibleHint();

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
		}
	}

	/**
	 * Tab 1 gives volunteer1 a white background with red text and volunteer2 a red background with
	 * white text; tab 2 swaps these. Any other value changes nothing.
	 */
	void change(int tab) {
		if (tab == 1) {
			volunteer2.setBackgroundResource(R.color.dj_comm_red);
			volunteer2.setTextColor(getResources().getColor(com.jalsaren.chatroom.R.color.white));
			volunteer1.setBackgroundResource(com.jalsaren.chatroom.R.color.white);
			volunteer1.setTextColor(getResources()
					.getColor(R.color.dj_comm_red));
			// Skips the transaction when the chosen fragment is already attached, so tapping the
			// active tab again does not replace it with itself.
			if (!volunteerleft.isAdded())
				getFragmentManager().beginTransaction()
						.replace(R.id.frameLayout1, volunteerleft)
						.commitAllowingStateLoss();

		} else if (tab == 2) {
			volunteer1.setBackgroundResource(R.color.dj_comm_red);
			volunteer1.setTextColor(getResources().getColor(com.jalsaren.chatroom.R.color.white));
			volunteer2.setBackgroundResource(com.jalsaren.chatroom.R.color.white);
			volunteer2.setTextColor(getResources()
					.getColor(R.color.dj_comm_red));
			// commitAllowingStateLoss lets the replace run even after state is saved, though the
			// switch may then be lost on restore.
			if (!volunteerright.isAdded())
				getFragmentManager().beginTransaction()
						.replace(R.id.frameLayout1, volunteerright)
						.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.d(TAG , "TestFragment-----onDestroy");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
    // Prepares a news request; it is not sent here.
    private void refresh()
    {
        HttpBean header_hb = new HttpBean();
        header_hb.getmPostData().put("pageTag", 2);
        // pageTime is the current epoch milliseconds as a decimal string, while the other fields
        // are given as int literals.
        String pageTime = System.currentTimeMillis() + "";
        header_hb.getmPostData().put("pageTime", pageTime);
        header_hb.getmPostData().put("newsType", 1);
        header_hb.getmPostData().put("columnType", 1);
        header_hb.setBaseUrl("https://www.news.example/mapi/dirApiNsNews.action");
    }
}
