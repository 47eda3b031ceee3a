/*
 * Main screen with four bottom tabs: home, study, discovery and personal center, each backed by a
 * fragment swapped into frameLayout_index. The starting tab comes from the "currentPosition"
 * intent extra in both onCreate and onNewIntent. initFragment replaces the fragment and recolours
 * every tab's text and icon so exactly one is highlighted. Tab clicks go through
 * MyOnClickListener, which sends users without a session to LoginDialogActivity for tabs 1 to 3. A
 * second back press within two seconds exits the whole app through ExitApplication.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.center.PersonCenterFragment;
import com.calratra.dangjianyun.ui.find.DiscoveryFragmentV2;
import com.calratra.dangjianyun.ui.index.IndexFragment;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.study.StudyFragment;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

/** mainactivity */
public class NsMainActivity extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * The home, discovery and personal fragments are created once in onCreate and reused, while
	 * the study fragment is rebuilt on every switch to tab 1.
	 */
	Fragment syfragment, studyFragment, discoveryFragment,
			personalFragment;
	/**
	 * 底部四个布局
	 */
	LinearLayout mainBar;
	RelativeLayout mainBar1, mainBar2;
	private TextView tvTabSy;
	private TextView tvTabVolun;
	private TextView tvTabChat;
	private TextView tvTabPersonal;
	private ImageView ivTabSy;
	private ImageView ivTabVolun;
	private ImageView ivTabChat;
	private ImageView ivTabPersonal;
	
	/**
	 * Index of the highlighted tab, 0 to 3; initFragment treats any other value as the personal
	 * tab.
	 */
	private int currIndex = 0;
	private String sessionid;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static NsMainActivity instance = null;
	/**
	 * 1 when the launching intent asks for the update check and the push service to start;
	 * defaults to 0.
	 */
	private int upgradeFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_view);
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		// Defaults to the home tab when the extra is absent.
		currIndex = intent.getIntExtra("currentPosition",0);
		upgradeFlag = intent.getIntExtra("upgradeFlag", 0);
		syfragment  = new IndexFragment();
		studyFragment = new StudyFragment();
		discoveryFragment = new DiscoveryFragmentV2();
		personalFragment = new PersonCenterFragment();
		instance = NsMainActivity.this;
		initTextView();
		// Only flag 1 starts the Umeng update check and enables the push agent.
		if(upgradeFlag == 1){
			//启动更新
			UmengUpdateAgent.update(NsMainActivity.this);
			//设置是否只有在wifi下更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			PushAgent mPushAgent = PushAgent.getInstance(getBaseContext());
	        mPushAgent.enable();
		}
	}


	private void initTextView(){
		tvTabSy = (TextView) this.findViewById(R.id.tv_tab_sy);
		tvTabVolun = (TextView) this.findViewById(R.id.tv_tab_volun);
		tvTabChat = (TextView) this.findViewById(R.id.tv_tab_chat);
		tvTabPersonal = (TextView) this.findViewById(R.id.tv_tab_personal);
		ivTabSy = (ImageView) this.findViewById(R.id.iv_tab_sy);
		ivTabVolun = (ImageView) this.findViewById(R.id.iv_tab_volun);
		ivTabChat = (ImageView) this.findViewById(R.id.iv_tab_chat);
		ivTabPersonal = (ImageView) this.findViewById(R.id.iv_tab_personal);
        findViewById(R.id.ll_tab_sy).setOnClickListener(new MyOnClickListener(0));
        findViewById(R.id.ll_tab_volun).setOnClickListener(new MyOnClickListener(1));
        findViewById(R.id.ll_tab_chat).setOnClickListener(new MyOnClickListener(2));
        findViewById(R.id.ll_tab_personal).setOnClickListener(new MyOnClickListener(3));

        // Must run after the views above are looked up, because initFragment recolours them.
        initFragment(currIndex);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is needed so that initFragment, which reads study_tab from getIntent(), sees
		// this new intent rather than the one that first started the activity.
		currIndex = intent.getIntExtra("currentPosition",0);
		setIntent(intent);
		initFragment(currIndex);
		super.onNewIntent(intent);
	}
	
	/**
	 * Replaces the content fragment for index and highlights that tab in dj_comm_red with its
	 * "_on" icon. The other three tabs get text_color_middle and plain icons; e.g. index 2 shows
	 * discoveryFragment with faxian_on. Any index other than 0, 1 or 2 falls through to the
	 * personal tab.
	 */
	private void initFragment(int index){
		if(index == 0){
			tvTabSy.setTextColor(getResources().getColor(
					R.color.dj_comm_red));
			tvTabVolun.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabChat.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabPersonal.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			
			ivTabSy.setImageDrawable(getResources().getDrawable(R.drawable.home_on));
			ivTabVolun.setImageDrawable(getResources().getDrawable(R.drawable.xuexi));
			ivTabChat.setImageDrawable(getResources().getDrawable(R.drawable.faxian));
			ivTabPersonal.setImageDrawable(getResources().getDrawable(R.drawable.mine));
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_index, syfragment).commitAllowingStateLoss();
		}else if(index == 1){
			// A new StudyFragment is built each time so the current intent's study_tab extra can
			// be passed as its arguments; without the extra it gets no arguments.
			studyFragment = new StudyFragment();
			if(getIntent() != null){
				if(getIntent().hasExtra("study_tab")){
					Bundle bundle = new Bundle();
					bundle.putString("study_tab", getIntent().getStringExtra("study_tab"));
					studyFragment.setArguments(bundle);
				}
			}
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_index, studyFragment).commitAllowingStateLoss();
			tvTabSy.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabVolun.setTextColor(getResources().getColor(
					R.color.dj_comm_red));
			tvTabChat.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabPersonal.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			
			ivTabSy.setImageDrawable(getResources().getDrawable(R.drawable.home));
			ivTabVolun.setImageDrawable(getResources().getDrawable(R.drawable.xuexi_on));
			ivTabChat.setImageDrawable(getResources().getDrawable(R.drawable.faxian));
			ivTabPersonal.setImageDrawable(getResources().getDrawable(R.drawable.mine));
		}else if(index == 2){
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_index, discoveryFragment).commitAllowingStateLoss();
			tvTabSy.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabVolun.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabChat.setTextColor(getResources().getColor(
					R.color.dj_comm_red));
			tvTabPersonal.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			
			ivTabSy.setImageDrawable(getResources().getDrawable(R.drawable.home));
			ivTabVolun.setImageDrawable(getResources().getDrawable(R.drawable.xuexi));
			ivTabChat.setImageDrawable(getResources().getDrawable(R.drawable.faxian_on));
			ivTabPersonal.setImageDrawable(getResources().getDrawable(R.drawable.mine));
		}else {
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_index, personalFragment).commitAllowingStateLoss();
			tvTabSy.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabVolun.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabChat.setTextColor(getResources().getColor(
					R.color.text_color_middle));
			tvTabPersonal.setTextColor(getResources().getColor(
					R.color.dj_comm_red));
			
			ivTabSy.setImageDrawable(getResources().getDrawable(R.drawable.home));
			ivTabVolun.setImageDrawable(getResources().getDrawable(R.drawable.xuexi));
			ivTabChat.setImageDrawable(getResources().getDrawable(R.drawable.faxian));
			ivTabPersonal.setImageDrawable(getResources().getDrawable(R.drawable.mine_on));
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v.getId() == R.id.djylogin){
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.backBtn){
			finish();
		}
	}
	
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// A first press, or one more than 2000 ms after the last hint, only shows the hint and
			// records the time. E.g. presses at 10000 and 11500 exit, while presses at 10000 and
			// 12500 show the hint twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIUtils.showToast("再按一次退出智慧党建");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().exit();
				this.finish();
			}
			// Consuming the event keeps default back handling from closing this activity on the
			// first press.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 切换底部四个布局 
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Tab index this listener switches to, fixed at construction in initTextView.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Clicking the tab already shown does nothing.
			if( currIndex != index){
				sessionid = DJYPrefer.getInstance().getSessionid();
				if(index==1 || index == 2 || index == 3){
					// With no session, tabs 1 to 3 open the login dialog and leave currIndex
					// unchanged, so the current tab stays highlighted.
					if(StringUtils.isNull(sessionid)){
						Intent intent = new Intent();
						intent.setClass(getBaseContext(), LoginDialogActivity.class);
						startActivity(intent);
					}else{
						initFragment(index);
						currIndex = index;
					}
				}else{
					initFragment(index);
					currIndex = index;
				}
			}
		}
	}
}
