/*
 * Dialog callback that, on confirm, first calls exit() on the ExitApplication instance and then
 * finishes the Activity given at construction; cancel leaves everything unchanged.
 */
package com.calratra.dangjianyun.ui;

import android.app.Activity;

import com.calratra.common.ExitApplication;
import com.rl01.lib.base.dialog.ComfirmDialog;

/**
 * 退出确认框：确定则退出应用并关闭当前页面，取消不做处理
 */
public class ExitConfirmListener implements ComfirmDialog.OnDialogListener {

	private Activity activity;

	public ExitConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmit() {
		ExitApplication.getInstance().exit();
		activity.finish();
	}

	@Override
	public void onCancel() {
	}
}
