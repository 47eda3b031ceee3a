/*
 * Tabbed main screen that shows four pages in a ViewPager (index, volunteer, chat and personal
 * center) beneath four text tabs. The starting page comes from the "currentPosition" intent extra:
 * onCreate highlights that tab and shows that page. Tab taps go to TabClickListener along with the
 * tab index, and MyOnPageChangeListener recolors the tabs whenever the page changes.
 * currentPosition is the state these parts share. It holds the highlighted tab, and the page
 * listener both reads it and updates it.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calratra.dangjianyun.R;
import com.calratra.dangjianyun.ui.center.PersonCenterFragment;
import com.calratra.dangjianyun.ui.index.IndexFragment;
import com.calratra.dangjianyun.ui.message.ChatFragment;
import com.calratra.dangjianyun.ui.volunteer.VolunteerFragment;

import java.util.ArrayList;

 public class MainActivity1 extends SherlockFragmentActivity implements View.OnClickListener {
    /**
     * Set to the most recently created activity in onCreate and never cleared in this class.
     */
    public static MainActivity1 instance = null; 
	 String label ;
	 ViewPager viewPager;
	 TextView firstTab ;
	 TextView secondTab;
	 TextView thirdTab; 
	 TextView fourthTab;
	 private int pageIndex = 0;
	 /**
	  * Index of the tab that is currently highlighted. It starts from the intent extra and is
	  * updated by onPageSelected, which uses it to know which tab to un-highlight.
	  */
	 int currentPosition = 0;
		/**
		 * Raw list of the four fragments in page order; position i belongs to tab i.
		 */
		private ArrayList fragments;// 标签fragment容器
		private ImageView logoView = null;
		private String banner = null;
		
 
    @Override
    public void onClick(View v) {
    	
   	 Intent intent = new Intent();
		// Only btn_mine (opens LoginActivity) and btnBack (finishes the activity) are handled. Any
		// other view does nothing.
		if(v.getId()==R.id.btn_mine){
			intent.setClass(MainActivity1.this, LoginActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.btnBack){  //返回
			finish();	
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
 
        // Defaults to 0, the first tab, when the extra is absent.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        instance = this;
        firstTab = (TextView)findViewById(R.id.id_tabview_first);
        secondTab = (TextView)findViewById(R.id.id_tabview_second);
        thirdTab = (TextView)findViewById(R.id.id_tabview_third);
        fourthTab = (TextView)findViewById(R.id.id_tabview_four);
        // Each tab listener gets a page index from 0 to 3, matching the order in which the
        // fragments are added below.
        firstTab.setOnClickListener(new TabClickListener(this,0));
        secondTab.setOnClickListener(new TabClickListener(this,1));
        thirdTab.setOnClickListener(new TabClickListener(this,2));
        
        fourthTab.setOnClickListener(new TabClickListener(this,3));
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);

         //标签fragment容器
 		fragments = new ArrayList();
 		
 		// The selected color is rgb(225,15,15); the page listener uses rgb(241,43,43) to reset a
 		// tab. Any start value other than 0, 1 or 2 highlights the fourth tab.
 		if(currentPosition == 0){
 			firstTab.setBackgroundColor(Color.rgb(225, 15, 15));
 		}else if(currentPosition ==1){
 			secondTab.setBackgroundColor(Color.rgb(225, 15, 15));
 		}else if(currentPosition ==2){
 			thirdTab.setBackgroundColor(Color.rgb(225, 15, 15));
 		}else {
 			fourthTab.setBackgroundColor(Color.rgb(225, 15, 15));	
 		}
 		 
 		IndexFragment fragment1 = new IndexFragment(); // 首页
 		VolunteerFragment fragment2 = new VolunteerFragment();
 		ChatFragment fragment3 = new ChatFragment(); // 消息
		PersonCenterFragment fragment4 = new PersonCenterFragment(); // 个人中心
   
 		// The order of these calls fixes page positions: 0 index, 1 volunteer, 2 chat, 3 personal
 		// center. This must match the tab indices and the cases in onPageSelected.
 		fragments.add(fragment1);
 		fragments.add(fragment2);
 		fragments.add(fragment3);
 		fragments.add(fragment4);
 		
 		
        // Keeps one page on each side of the current page alive; pages farther away may have their
        // views destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(1);//pager缓冲
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
        // Shows the page that matches the tab highlighted above.
        viewPager.setCurrentItem(currentPosition);// 显示传入的页
       

    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
	/** 页卡切换监听 */
	public static class MyOnPageChangeListener implements
	        ViewPager.OnPageChangeListener {
	    /**
	     * Reference to the activity, used to reach its tab views and its currentPosition field.
	     */
	    final MainActivity1 activity;

		public MyOnPageChangeListener(MainActivity1 activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("==============================");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("==========================");
		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets the previously highlighted tab, found through currentPosition, to the
			// unselected color and highlights the new one. Example: going from page 2 to page 0
			// resets thirdTab to 241,43,43 and sets firstTab to 225,15,15. When the old and new
			// pages are the same, no reset branch matches and that tab just gets the selected
			// color again.
			switch (arg0) {
			case 0: // 首页
				if (activity.currentPosition == 1) {
					activity.secondTab.setBackgroundColor(Color.rgb(241, 43, 43));
				} else if (activity.currentPosition == 2) {
					activity.thirdTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}else if (activity.currentPosition == 3) {
					activity.fourthTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}
				activity.firstTab.setBackgroundColor(Color.rgb(225, 15, 15));
				break;
			case 1: // 志愿者
				if (activity.currentPosition == 0) {
					activity.firstTab.setBackgroundColor(Color.rgb(241, 43, 43));
				} else if (activity.currentPosition == 2) {
					activity.thirdTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}else if (activity.currentPosition == 3) {
					activity.fourthTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}
				activity.secondTab.setBackgroundColor(Color.rgb(225, 15, 15));
				break;
			case 2: // 消息
				if (activity.currentPosition == 0) {
					activity.firstTab.setBackgroundColor(Color.rgb(241, 43, 43));
				} else if (activity.currentPosition == 1) {
					activity.secondTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}else if (activity.currentPosition == 3) {
					activity.fourthTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}
				activity.thirdTab.setBackgroundColor(Color.rgb(225, 15, 15));
				break;
			case 3: // 我的
				if (activity.currentPosition == 0) {
					activity.firstTab.setBackgroundColor(Color.rgb(241, 43, 43));
				} else if (activity.currentPosition == 1) {
					activity.secondTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}else if (activity.currentPosition == 2) {
					activity.thirdTab.setBackgroundColor(Color.rgb(241, 43, 43));
				}
				activity.fourthTab.setBackgroundColor(Color.rgb(225, 15, 15));
				break;
			// Positions outside 0–3 change no colors but are still stored below.
			default:
				break;
			}
			// This must come after the switch, because the switch reads the old value to know
			// which tab to reset.
			activity.currentPosition = arg0;
		}

	}
}
