/*
 * Acts as the menu screen for the box section: each tile click builds an Intent and opens either a
 * category list or a fixed detail page. The four knowledge tiles open TreasureBoxListActivity with
 * a parentId and a header title. The other four open BoxDetailActivity with a boxType from 1 to 4.
 */
package com.calratra.dangjianyun.ui.treasurebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;

public class TreasureBoxActivity extends MySherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, and every view lookup below happens
		// after both, so the title and tile ids must exist in djy_treasure_box.
		setContentView(R.layout.djy_treasure_box);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("百宝箱");
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.box_dh).setOnClickListener(this);
		findViewById(R.id.box_dz).setOnClickListener(this);
		findViewById(R.id.box_sc).setOnClickListener(this);
		findViewById(R.id.box_dq).setOnClickListener(this);
		findViewById(R.id.box_fzjbzs).setOnClickListener(this);
		findViewById(R.id.box_dyjbzs).setOnClickListener(this);
		findViewById(R.id.box_zbjbzs).setOnClickListener(this);
		findViewById(R.id.box_dwjbzs).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and this switch then routes by view id.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.box_fzjbzs:
			intent.setClass(TreasureBoxActivity.this, TreasureBoxListActivity.class);
			// parentId is passed to the list screen and ends up in the request that fills the
			// list. The four tiles use 100000, 200000, 300000 and 400000.
			intent.putExtra("parentId", 100000);
			intent.putExtra("title", "党员发展基本知识");
			startActivity(intent);
			break;
		case R.id.box_dyjbzs:
			intent.setClass(TreasureBoxActivity.this, TreasureBoxListActivity.class);
			intent.putExtra("parentId", 200000);
			intent.putExtra("title", "党员基本知识");
			startActivity(intent);
			break;
		case R.id.box_zbjbzs:
			intent.setClass(TreasureBoxActivity.this, TreasureBoxListActivity.class);
			intent.putExtra("parentId", 300000);
			intent.putExtra("title", "党支部工作基本知识");
			startActivity(intent);
			break;
		case R.id.box_dwjbzs:
			intent.setClass(TreasureBoxActivity.this, TreasureBoxListActivity.class);
			intent.putExtra("parentId", 400000);
			intent.putExtra("title", "党委工作基本知识");
			startActivity(intent);
			break;
		case R.id.box_dq:
			intent.setClass(TreasureBoxActivity.this, BoxDetailActivity.class);
			// boxType 1 to 4 match the branches of BoxDetailActivity, and 1 is also the value it
			// uses when the extra is missing.
			intent.putExtra("boxType", 1);
			startActivity(intent);
			break;
		case R.id.box_dh:
			intent.setClass(TreasureBoxActivity.this, BoxDetailActivity.class);
			intent.putExtra("boxType", 2);
			startActivity(intent);
			break;
		case R.id.box_dz:
			intent.setClass(TreasureBoxActivity.this, BoxDetailActivity.class);
			intent.putExtra("boxType", 3);
			startActivity(intent);
			break;
		case R.id.box_sc:
			intent.setClass(TreasureBoxActivity.this, BoxDetailActivity.class);
			intent.putExtra("boxType", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
