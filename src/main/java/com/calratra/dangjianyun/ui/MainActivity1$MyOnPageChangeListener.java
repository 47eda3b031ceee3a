package com.calratra.dangjianyun.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

/** 页卡切换监听 */

public class MainActivity1$MyOnPageChangeListener implements
        ViewPager.OnPageChangeListener {
    final MainActivity1 activity;

	public MainActivity1$MyOnPageChangeListener(MainActivity1 activity) {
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
		default:
			break;
		}
		activity.currentPosition = arg0;
	}

}
