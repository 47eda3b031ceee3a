package com.rl01.lib.base.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.dialog.DialogUtils;
import com.rl01.lib.base.utils.UIUtils;

public abstract class ITabItemActivity extends IActivity {
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isTabActivity()) {// 双击退出程序
			if (!BaseConfig.SUPPORT_EXIT) {
				// The first Back press shows a toast and starts a 2000 ms window, and a second
				// press inside it exits. Presses at 0 and 1500 ms exit; at 0 and 2500 ms the toast
				// shows again.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					UIUtils.showToast(getBaseContext(), "再按一次退出程序", false);
					mExitTime = System.currentTimeMillis();
				} else {
					UIUtils.doBackFalse(this);
				}
				return true;
			} else {
				// With SUPPORT_EXIT, the exit dialog is shown and the event still goes on to
				// super.onKeyDown.
				showCssDialog(DialogConfig.DIALOG_TYPE_EXIT, null);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean isTabActivity() {
		return true;
	}

	/**
	 * 只加了一个确定退出应用程序的提示.子类可以覆盖此方法可以实现自己的dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// The exit dialog comes from DialogUtils; other ids go to IActivity.
		case DialogConfig.DIALOG_TYPE_EXIT:
			dialog = DialogUtils.createDialog(this, args);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;

	}

}
