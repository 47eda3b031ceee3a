/*
 * Fragment-activity counterpart of IActivity, with the same optional title and window backgrounds,
 * home-button and back-key finishing, UmengUtil lifecycle calls and IS_LOG_OUT closing on resume.
 * Its dialogs are DialogFragments rather than managed dialogs. showCssDialog dismisses any
 * fragment tagged with the id, gets a new one from onCreateCssDialog and shows it with the id as
 * its tag. setWindowBg keeps the applied resource in bgResId, so repeated resumes only reset the
 * window when the stored style changes.
 */
package com.rl01.lib.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.dialog.BufferDialogFragment;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.UmengUtil;
import com.rl01.lib.base.utils.logger;

public class IFragmentActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One try block covers every setup step. An exception is logged and the later steps,
		// including setWindowBg and UmengUtil.onCreate, are skipped.
		try {
			// BaseConfig.IS_CUSTOMER_TITLE_BG为true时需要提供名为v_titlebar_bg的drawable。
			if (BaseConfig.IS_CUSTOMER_TITLE_BG && getSupportActionBar() != null) {
				getSupportActionBar().setBackgroundDrawable(
						getResources().getDrawable(BaseApplication.getChildDrawableId("v_titlebar_bg")));
			}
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
	 * Hook: returning false in a subclass stops setWindowBg from changing the window background.
	 */
	public boolean needSetWindowBg() {
		return true;
	}

	/**
	 * Last applied window background resource; 0 until the first apply.
	 */
	private int bgResId = 0;

	/**
	 * Example: bgResId 0 and a stored style R gives a mismatch, so R is applied and cached. Later
	 * resumes with R stored do nothing.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity; other items fall through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	public void showCssDialog(int id, Bundle b) {
		// Tru Catch It!
		try {
			// 删除同id的dialog
			dismissCssDialog(id);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Any exception in the dismiss-create-show sequence is caught and logged, so the
			// caller never sees it.
			DialogFragment df = onCreateCssDialog(id, b == null ? new Bundle() : b);
			df.show(ft, id + "");
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void dismissCssDialog(int id) {
		// Tru Catch It!
		try {
			FragmentManager fm = getSupportFragmentManager();
			// Looks the dialog up by the same decimal tag that showCssDialog uses, e.g. "5" for id
			// 5.
			DialogFragment df = (DialogFragment) fm.findFragmentByTag(id + "");
			// 删除掉
			if (df != null) {
				df.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Override to provide onCreateDlaog的样式
	 */

	public DialogFragment onCreateCssDialog(int id, Bundle b) {
		DialogFragment dialog = null;
		// Only the buffer id yields a fragment here; subclasses override this to add ids, and any
		// other id returns null.
		switch (id) {
		case DialogConfig.DIALOG_TYPE_NEW_BUFFER:
			dialog = BufferDialogFragment.newInstance(b);
			break;
		default:
			break;
		}

		return dialog;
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

		// With IS_LOG_OUT set, the activity finishes on resume unless backToFinish is overridden
		// to return false.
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
		// Back finishes only when backToExit returns true.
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
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}

}
