/*
 * Abstract IFragmentActivity whose back key acts only when isTabActivity returns true. Without
 * SUPPORT_EXIT, a second press within 2000 ms is needed to exit; with BaseConfig.SUPPORT_EXIT, an
 * exit DialogFragment from DialogUtils is shown. mExitTime holds the time of the last first press.
 */
package com.rl01.lib.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.dialog.DialogUtils;
import com.rl01.lib.base.utils.UIUtils;

public abstract class ITabItemFragmentActivity extends IFragmentActivity {
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isTabActivity()) {// 双击退出程序

			if (!BaseConfig.SUPPORT_EXIT) {
				// Example: a first press at t=10000 shows the toast and stores 10000. A press at
				// 11500 is 1500 ms later and calls doBackFalse; a press at 12500 shows the toast
				// again.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					UIUtils.showToast(getBaseContext(), "再按一次退出程序", false);
					mExitTime = System.currentTimeMillis();
				} else {
					UIUtils.doBackFalse(this);
				}
				return true;
			} else {
				// The dialog is shown and the event still continues to super.onKeyDown.
				showCssFragmentDialog(DialogConfig.DIALOG_TYPE_EXIT, null);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses any fragment with the id's decimal tag, then shows a fresh one under that same
	 * tag.
	 */
	private void showCssFragmentDialog(int id, Bundle b) {
		DialogFragment ft = (DialogFragment) getSupportFragmentManager().findFragmentByTag(id + "");

		if (ft != null) {
			ft.dismiss();
		}
		ft = DialogUtils.createDialogFragment(this, b == null ? new Bundle() : b);
		ft.show(getSupportFragmentManager(), id + "");
	}

	public boolean isTabActivity() {
		return true;
	}

}
