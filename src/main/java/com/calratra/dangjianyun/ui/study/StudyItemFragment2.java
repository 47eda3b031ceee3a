/*
 * Shows eight tappable boxes and turns each tap into an Intent that opens one of two screens.
 * onCreateView inflates the layout and registers the fragment itself as the click listener of
 * every box, so all taps arrive in onClick, which branches on the view id. Four boxes open
 * BoxDetailActivity with an integer boxType extra from 1 to 4. The other four open
 * TreasureBoxListActivity with a parentId extra and a title string for that screen.
 */
package com.calratra.dangjianyun.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.ui.treasurebox.BoxDetailActivity;
import com.calratra.dangjianyun.ui.treasurebox.TreasureBoxListActivity;

public class StudyItemFragment2 extends SherlockFragment implements View.OnClickListener{
    /**
     * Holds the inflated root. It is set in onCreateView and is only read there.
     */
    View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_study_item2, container, false);
		view.findViewById(R.id.box_dh).setOnClickListener(this);
		view.findViewById(R.id.box_dz).setOnClickListener(this);
		view.findViewById(R.id.box_sc).setOnClickListener(this);
		view.findViewById(R.id.box_dq).setOnClickListener(this);
		view.findViewById(R.id.box_fzjbzs).setOnClickListener(this);
		view.findViewById(R.id.box_dyjbzs).setOnClickListener(this);
		view.findViewById(R.id.box_zbjbzs).setOnClickListener(this);
		view.findViewById(R.id.box_dwjbzs).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each case builds and launches its own intent. An id that was not registered in
		// onCreateView falls through to default and starts nothing.
		switch (v.getId()) {
		case R.id.box_dq:
			intent.setClass(getActivity(), BoxDetailActivity.class);
			intent.putExtra("boxType", 1);
			startActivity(intent);
			break;
		case R.id.box_dh:
			intent.setClass(getActivity(), BoxDetailActivity.class);
			intent.putExtra("boxType", 2);
			startActivity(intent);
			break;
		case R.id.box_dz:
			intent.setClass(getActivity(), BoxDetailActivity.class);
			intent.putExtra("boxType", 3);
			startActivity(intent);
			break;
		case R.id.box_sc:
			intent.setClass(getActivity(), BoxDetailActivity.class);
			intent.putExtra("boxType", 4);
			startActivity(intent);
			break;
		// The four list boxes send parentId 100000, 200000, 300000 and 400000, each paired with
		// its own title extra.
		case R.id.box_fzjbzs:
			intent.setClass(getActivity(), TreasureBoxListActivity.class);
			intent.putExtra("parentId", 100000);
			intent.putExtra("title", "党员发展基本知识");
			startActivity(intent);
			break;
		case R.id.box_dyjbzs:
			intent.setClass(getActivity(), TreasureBoxListActivity.class);
			intent.putExtra("parentId", 200000);
			intent.putExtra("title", "党员基本知识");
			startActivity(intent);
			break;
		case R.id.box_zbjbzs:
			intent.setClass(getActivity(), TreasureBoxListActivity.class);
			intent.putExtra("parentId", 300000);
			intent.putExtra("title", "党支部工作基本知识");
			startActivity(intent);
			break;
		case R.id.box_dwjbzs:
			intent.setClass(getActivity(), TreasureBoxListActivity.class);
			intent.putExtra("parentId", 400000);
			intent.putExtra("title", "党委工作基本知识");
			startActivity(intent);
			break;

		// No other view has this fragment as its listener, so this branch is only a guard.
		default:
			break;
		}
		
	}

}
