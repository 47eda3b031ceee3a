/*
 * Shows the tab's entry tiles and starts a screen for each one tapped. Six layout tiles open
 * LxyzListActivity, each with its own lxyz_type from 1 to 6. The img_dzdg image opens
 * BoxDetailActivity with boxType 3. The img_xljh image opens a fixed web page in the system
 * browser.
 */
package com.calratra.dangjianyun.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.Utils;
import com.calratra.dangjianyun.ui.treasurebox.BoxDetailActivity;

/**
 * </br>两学一做Fragment
 *
 *
 */
public class StudyItemFragment1 extends SherlockFragment implements View.OnClickListener{
	
	View view;
	RelativeLayout layoutSdk;
	RelativeLayout layoutJxt;
	RelativeLayout layoutLzgw;
	RelativeLayout layoutMzyk;
	RelativeLayout layoutXxsp;
	RelativeLayout layoutMryx;
	ImageView imgDzdg;
	ImageView imgXljh;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_study_item1, container, false);
		
		layoutSdk = (RelativeLayout)view.findViewById(R.id.layout_lxyz_sdk);
		layoutJxt = (RelativeLayout)view.findViewById(R.id.layout_lxyz_jxt);
		layoutLzgw = (RelativeLayout)view.findViewById(R.id.layout_lxyz_lzgw);
		layoutMzyk = (RelativeLayout)view.findViewById(R.id.layout_lxyz_mzyk);
		layoutXxsp = (RelativeLayout)view.findViewById(R.id.layout_lxyz_xxsp);
		layoutMryx = (RelativeLayout)view.findViewById(R.id.layout_lxyz_mryx);
		imgDzdg = (ImageView)view.findViewById(R.id.img_dzdg);
		imgXljh = (ImageView)view.findViewById(R.id.img_xljh);
		
		layoutSdk.setOnClickListener(this);
		layoutJxt.setOnClickListener(this);
		layoutLzgw.setOnClickListener(this);
		layoutMzyk.setOnClickListener(this);
		layoutXxsp.setOnClickListener(this);
		layoutMryx.setOnClickListener(this);
		imgDzdg.setOnClickListener(this);
		imgXljh.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Each case only sets the target class and extras; the one startActivity call at the end
		// launches the intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_dzdg:
			intent.setClass(getActivity(), BoxDetailActivity.class);
			intent.putExtra("boxType", 3);
			break;
		case R.id.img_xljh:
			// Returns early because the browser helper is handed the page itself; the empty intent
			// is never started.
			Utils.useSystemBrowser(getSherlockActivity(),
					"http://www.12371.cn/special/xjpzyls/xxxjpzyls/");
			return;
		// The lxyz_type numbers do not follow the order of the fields: xxsp is 3, lzgw is 4, mryx
		// is 5 and mzyk is 6. These values are what LxyzListActivity receives.
		case R.id.layout_lxyz_sdk:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 1);
			break;
		case R.id.layout_lxyz_jxt:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 2);
			break;
		case R.id.layout_lxyz_xxsp:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 3);
			break;
		case R.id.layout_lxyz_lzgw:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 4);
			break;
		case R.id.layout_lxyz_mryx:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 5);
			break;
		case R.id.layout_lxyz_mzyk:
			intent.setClass(getActivity(), LxyzListActivity.class);
			intent.putExtra("lxyz_type", 6);
			break;
		}
		
		startActivity(intent);
	}

}
