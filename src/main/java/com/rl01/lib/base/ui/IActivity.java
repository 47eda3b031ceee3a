/*
 * Base activity on SherlockActivity. At creation it can set action-bar and window backgrounds, and
 * it wires the home button and back key to finish. Numbered dialogs go through the platform's
 * managed-dialog calls. onCreate and onResume both call setWindowBg, which keeps the last applied
 * resource in bgResId so the window is only touched when the stored app style changes. Subclasses
 * steer behaviour through the hooks isHomeAsUpEnable, needSetWindowBg, backToFinish and
 * backToExit.
 */
package com.rl01.lib.base.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.dialog.BufferDialog;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.UmengUtil;
import com.rl01.lib.base.utils.logger;

/**
 * ActionBarSherlock BaseActivity
 * 
 * 
 */

public class IActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All setup after super.onCreate sits in one try block. An exception from any step is
		// logged, and the steps after it, including setWindowBg and UmengUtil.onCreate, are
		// skipped.
		try {
			// BaseConfig.IS_CUSTOMER_TITLE_BG为true时需要提供名为v_titlebar_bg的drawable。
			if (BaseConfig.IS_CUSTOMER_TITLE_BG && getSupportActionBar() != null) {
				getSupportActionBar().setBackgroundDrawable(
						getResources().getDrawable(BaseApplication.getChildDrawableId("v_titlebar_bg")));
			}
			// 如果覆盖此函数,则不需要可以在子类覆盖此函数并且改为false.并且在需要时调用 getSupportActionBar().setHomeButtonEnabled(true);方法进行设置。
			if (isHomeAsUpEnable() && getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			setWindowBg();
			UmengUtil.onCreate(this);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Hook: return false in a subclass and setWindowBg leaves the window background alone.
	 */
	public boolean needSetWindowBg() {
		return true;
	}

	/**
	 * Resource id last applied as the window background; 0 means none yet, so the first nonzero
	 * stored style is always applied.
	 */
	private int bgResId = 0;

	/**
	 * Applies PreferUtils' app style only when IS_CUSTOMER_BG is on, the hook allows it and the
	 * value differs from bgResId. Example: the style goes from A to B between visits; onResume
	 * sees B != A and sets the background once.
	 */
	private void setWindowBg() {
		if (BaseConfig.IS_CUSTOMER_BG && needSetWindowBg() && bgResId != PreferUtils.getInstance().getAppStyle()) {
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
	 * The action bar home item finishes this activity; every other item goes to the superclass.
	 */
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

		// With BaseConfig.IS_LOG_OUT set, every resumed activity whose backToFinish returns true
		// closes itself; a subclass returns false to stay open.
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
		// The back key finishes here only when backToExit returns true; otherwise default key
		// handling runs.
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

	/**
	 * 显示AppDialog
	 * 
	 * @param id
	 *            ID
	 * @param b
	 *            可配置Bundle
	 */
	public void showCssDialog(int id, Bundle b) {
		// Removing first drops the platform's cached dialog, so onCreateDialog runs again with the
		// new Bundle. A null Bundle is replaced by an empty one, so the dialog always gets args.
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
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// The buffer dialog id builds a BufferDialog from args; other ids go to the platform.
		case DialogConfig.DIALOG_TYPE_NEW_BUFFER:
			dialog = new BufferDialog(this, args);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;

		}
		return dialog;

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		// 跳转
	}

}
