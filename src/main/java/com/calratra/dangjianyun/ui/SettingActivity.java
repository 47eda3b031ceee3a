/*
 * Shows a settings screen with three tabs (personal info, picture, password), each backed by one
 * fragment swapped into a single container. onCreate builds the fragments and wires the tab
 * buttons, then opens the tab named by the "setting_tab" extra through change(). change() is the
 * only place that updates tab highlighting and the visible fragment, so the highlight and the
 * content stay in step. Clicks on the three tab buttons also go through change(). Activity results
 * are passed to the picture fragment.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.ui.IFragment;
import com.rl01.lib.base.utils.StringUtils;

/**
 * 设置界面
 */
public class SettingActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	/**
	 * The three fragments are created once in onCreate and reused on every tab switch, so
	 * switching back shows the same instance rather than a new one.
	 */
	private SherlockFragment leftFragment = null;
	private IFragment rightFragment = null;
	private IFragment centerFragment = null;
	/**
	 * The layouts are the clickable tab buttons; the three ImageViews below are the underline bars
	 * beneath them, and the TextViews are their labels.
	 */
	private LinearLayout leftlayout = null;
	private LinearLayout rightlayout = null;
	private LinearLayout centerlayout = null;
	private ImageView lefttv = null;
	private ImageView centertv = null;
	private ImageView righttv = null;
	private TextView tvInfo;
	private TextView tvPic;
	private TextView tvPass;
	private String sessionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_setting);
		ExitApplication.getInstance().addActivity(this);

		// change() is called later in onCreate and needs all these fragments and views, so they
		// must be assigned before the tab is chosen.
		leftFragment = new PersionInfoFragment();
		centerFragment = new PicFragment();
		rightFragment = new ChangePasswordFragment();
		leftlayout = (LinearLayout) findViewById(R.id.button_info);
		centerlayout = (LinearLayout) findViewById(R.id.button_pic);
		rightlayout = (LinearLayout) findViewById(R.id.button_password);
		tvInfo = (TextView)findViewById(R.id.tv_info);
		tvPic = (TextView)findViewById(R.id.tv_pic);
		tvPass = (TextView)findViewById(R.id.tv_pass);
		lefttv = (ImageView) findViewById(R.id.bottomlineleft);
		centertv = (ImageView) findViewById(R.id.bottomlinecenter);
		righttv = (ImageView) findViewById(R.id.bottomlineright);

		leftlayout.setOnClickListener(this);
		centerlayout.setOnClickListener(this);
		rightlayout.setOnClickListener(this);

		// A missing extra opens tab 1. A value outside 1–3 matches no branch in change(), so no
		// tab is highlighted and no fragment is shown.
		if (getIntent().hasExtra("setting_tab")) {
			change(getIntent().getIntExtra("setting_tab", 1));
		} else {
			change(1);
		}
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("设置");
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Flags 1, 2 and 3 select the info, picture and password tabs. Each branch marks one layout as
	 * selected, colours its label and underline with dj_comm_red, greys the other labels, and
	 * replaces the container's content with that tab's fragment.
	 */
	private void change(int flag) {
		if (flag == 1) {
			rightlayout.setSelected(false);
			leftlayout.setSelected(true);
			centerlayout.setSelected(false);
			tvInfo.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tvPic.setTextColor(getResources().getColor(R.color.text_color_middle));
			tvPass.setTextColor(getResources().getColor(R.color.text_color_middle));
			righttv.setBackgroundColor(4);
			centertv.setBackgroundColor(4);
			lefttv.setBackgroundResource(R.color.dj_comm_red);
			// commitAllowingStateLoss lets the swap run even after the activity state has been
			// saved, for example if a click arrives late, at the cost of that transaction not
			// being restored.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frameLayout1, leftFragment).commitAllowingStateLoss();
		} else if (flag == 2) {
			centerlayout.setSelected(true);
			leftlayout.setSelected(false);
			rightlayout.setSelected(false);
			tvInfo.setTextColor(getResources().getColor(R.color.text_color_middle));
			tvPic.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tvPass.setTextColor(getResources().getColor(R.color.text_color_middle));
			lefttv.setBackgroundColor(4);
			centertv.setBackgroundResource(R.color.dj_comm_red);
			righttv.setBackgroundColor(4);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frameLayout1, centerFragment).commitAllowingStateLoss();
		} else if (flag == 3) {
			centerlayout.setSelected(false);
			leftlayout.setSelected(false);
			rightlayout.setSelected(true);
			tvInfo.setTextColor(getResources().getColor(R.color.text_color_middle));
			tvPic.setTextColor(getResources().getColor(R.color.text_color_middle));
			tvPass.setTextColor(getResources().getColor(R.color.dj_comm_red));
			lefttv.setBackgroundColor(4);
			centertv.setBackgroundColor(4);
			righttv.setBackgroundResource(R.color.dj_comm_red);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frameLayout1, rightFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the picture fragment whichever tab is showing, so it receives
		// results even if another tab is now visible.
		centerFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The session id is read again on every click, so a login or logout since the last click
		// is taken into account.
		sessionid = DJYPrefer.getInstance().getSessionid();
		Intent intent = new Intent();
		switch (v.getId()) {
		// The bottom-tab ids open NsMainActivity on page 0 to 3 through "currentPosition"; only
		// the three setting buttons are given this listener in onCreate.
		case R.id.iv_tab_sy:
			intent.setClass(this, NsMainActivity.class);
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:// 志愿活动
			intent.setClass(this, NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		case R.id.iv_tab_chat:// 聊天
			// Chat and personal centre need a session: an empty session id opens the login dialog
			// instead of the main page.
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;
		case R.id.iv_tab_personal:// 个人中心
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		// Each tab button maps to its change() flag: info 1, picture 2, password 3.
		case R.id.button_password:
			change(3);
			break;
		case R.id.button_info:
			change(1);
			break;
		case R.id.button_pic:
			change(2);
			break;
		}
	}
	
	
}
