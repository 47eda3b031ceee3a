/*
 * Dialog base class that takes its theme from the child style "dialogTheme" through
 * BaseApplication, keeps the owning activity in acti, hides the title and closes on an outside
 * touch.
 */
package com.rl01.lib.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.rl01.lib.base.BaseApplication;

/**
 * 继承自定义的BaseDialog
 * 
 * 
 */
public class IDialog extends Dialog {
	public Activity acti;

	public IDialog(Activity acti) {
		super(acti, BaseApplication.getChildStyleId("dialogTheme"));

		this.acti = acti;
		setCanceledOnTouchOutside(true);// 点击外部消失
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

}
