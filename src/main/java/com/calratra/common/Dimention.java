/*
 * Reads the default display's metrics from an Activity, stores its width and height in public
 * static fields, and maps the exact height and width pair to one of five resolution type codes.
 * The code is kept in a static field that getDpiType returns later. initDimentionType must run
 * first: until then getDpiType returns -1 and the pixel fields hold 0.
 */
package com.calratra.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.rl01.lib.base.utils.logger;

/**
 * 手机屏幕尺寸类
 */
public class Dimention {
	/** 手机屏幕分辨率类型 */
	private static int DPITYPE = -1;

	/** 手机屏幕的宽 */
	public static int widthPixels;

	/** 手机屏幕的高 */
	public static int heightPixels;
	
	/** 1024*768 */
	public static final int D_1024X768 = 1;

	/** 960*540 */
	public static final int D_960X540 = 2;
	
	/** 854*480 */
	public static final int D_854X480 = 3;
	
	/** 800*480 */
	public static final int D_800X480 = 4;
	
	/** 800*600 */
	public static final int D_800X600 = 5;

	/**
	 * 判断手机分辨率
	 * @param activity 当前执行定义Activity
	 * @return 分辨率类型，-1表示未知分辨率
	 */
	public static int initDimentionType(Activity activity) {
		final DisplayMetrics dm = new DisplayMetrics();
		Display d = activity.getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		
		logger.e(dm.densityDpi);
		logger.e(h);
		logger.e(w);
		
		widthPixels = w;
		heightPixels = h;
		
		// Sizes are matched exactly, height first, in portrait order. A landscape 480x854 screen,
		// or any size not listed, stays -1.
		int type = -1;
		if (h == 854 && w == 480)
			type = D_854X480;
		else if (h == 800 && w == 480)
			type = D_800X480;
		else if (h == 960 && w == 540)
			type = D_960X540;
		else if (h == 1024 && w == 768)
			type = D_1024X768;
		else if (h == 800 && w == 600)
			type = D_800X600;
		
		DPITYPE = type;
		return type;
	}

	public static final int getDpiType() {
		return DPITYPE;
	}

}
