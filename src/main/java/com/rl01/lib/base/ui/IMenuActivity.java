/*
 * SlidingFragmentActivity base with the same lifecycle handling as the other activities:
 * home-button and back-key finishing, UmengUtil calls and IS_LOG_OUT closing on resume. Unlike
 * IActivity, it always sets the v_titlebar_bg action bar background and always applies the stored
 * app style to the window. There is no BaseConfig switch or needSetWindowBg hook. It also calls
 * UmengUtil.userFeedBackNotification during creation. Dialogs use the platform's managed calls and
 * are removed before each show.
 */
package com.rl01.lib.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.UmengUtil;
import com.rl01.lib.base.utils.logger;

public class IMenuActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception in any setup step is logged, and the steps after it are skipped.
		try {
			if (isHomeAsUpEnable() && getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			if (getSupportActionBar() != null) {
				getSupportActionBar().setBackgroundDrawable(
						getResources().getDrawable(BaseApplication.getChildDrawableId("v_titlebar_bg")));
			}

			setWindowBg();

			UmengUtil.userFeedBackNotification(this);
			UmengUtil.onCreate(this);
		} catch (Exception e) {
			logger.e(e);
		}

	}

	/**
	 * Caches the applied background resource; it starts at 0.
	 */
	private int bgResId = 0;

	private void setWindowBg() {
		// Example: if the stored style is 0 on the first run, it equals bgResId, so nothing is
		// set.
		if (bgResId != PreferUtils.getInstance().getAppStyle()) {
			bgResId = PreferUtils.getInstance().getAppStyle();
			getWindow().setBackgroundDrawableResource(bgResId);
		}
	}

	/**
	 * 子类可覆盖 是否开启HOME按钮
	 */
	protected boolean isHomeAsUpEnable() {
		return true;
	}

	/**
	 * 子类可覆盖 是否显示 getSupportActionBar().setProgressBarVisiable(flag);
	 */
	protected void setActionBarProgressBarVisiable(boolean flag) {
	}

	/**
	 * umeng
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.onPause(this);
	}

	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setWindowBg();
		UmengUtil.onResume(this);

		// With IS_LOG_OUT set, this activity closes on resume unless backToFinish returns false.
		if (BaseConfig.IS_LOG_OUT && backToFinish()) {
			finish();
		}
	}

	protected boolean backToFinish() {
		return true;
	}

	// 监听回退键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backToExit()) {
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 回退到父Activity
	 * 
	 * @return #true# 这是根 #false# 不是根
	 */

	public boolean backToExit() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示AppDialog
	 * 
	 * @param id
	 *            ID
	 * @param b
	 *            可配置Bundle
	 */
	public void showCssDialog(int id, Bundle b) {
		// Removal forces onCreateDialog to run again, so the new Bundle (an empty one when null)
		// takes effect.
		dismissCssDialog(id);
		showDialog(id, b == null ? new Bundle() : b);
	}

	/**
	 * 注销
	 * 
	 * @param id
	 */
	public void dismissCssDialog(int id) {
		removeDialog(id);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
