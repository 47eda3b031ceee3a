/*
 * Shows a titled dialog that cannot be cancelled; its body text can be updated through setProgress
 * while it stays open.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.rl01.lib.base.R;
import com.rl01.lib.base.utils.StringUtils;

/**
 * 进度提示框
 * 
 */
public class ProgressDialog extends Dialog {

	private TextView tvProgress;

	public ProgressDialog(Context context, Bundle b) {
		super(context);
		// 设定按返回键或外部Touch键盘不取消
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.ba_dialog_update);

		// The title falls back to the dialog_title_tishi string when the Bundle is null or
		// StringUtils.isNull judges its EXTRA_TITLE empty.
		String title = "";
		if (b != null) {
			title = b.getString(DialogConfig.EXTRA_TITLE);
		}
		if (StringUtils.isNull(title)) {
			title = context.getString(R.string.dialog_title_tishi);
		}
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(title);
		tvProgress = (TextView) findViewById(R.id.text_update);
		// The first body text reads the literal key "text", not a DialogConfig key.
		tvProgress.setText(StringUtils.nullToString(b != null ? b.getString("text") : null));
	}

	/**
	 * Changes a view, so it must be called on the UI thread.
	 */
	public void setProgress(String progress) {
		tvProgress.setText(StringUtils.nullToString(progress));
	}

}
