/*
 * Shows a two-button yes/no dialog whose EXTRA_CONTENT is rendered as HTML. Submit or cancel
 * clicks are reported to an OnDialogListener before the dialog dismisses. Layout and view ids are
 * resolved by name through BaseApplication. The Bundle must not be null.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.utils.logger;

/**
 * 提示框
 * 
 */
public class TrueOrFalseDialog extends Dialog implements View.OnClickListener {

	private String content;

	public TrueOrFalseDialog(Context context, Bundle b) {
		super(context);
		this.content = b.getString(DialogConfig.EXTRA_CONTENT);
		// A back-key or outside-touch cancel dismisses without calling the listener.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		initView();
	}

	private OnDialogListener listener = null;

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(BaseApplication.getChildLayoutId("ba_true_or_false_dialog"));

		try {
			TextView textContent = (TextView) findViewById(BaseApplication.getChildId("text2"));
			// Html.fromHtml parses tags, so markup in the content appears formatted; a failure
			// here is logged, and the buttons are still wired below.
			textContent.setText(Html.fromHtml(content));

		} catch (Exception e) {
			logger.e(e);
		}

		findViewById(BaseApplication.getChildId("submitBtn")).setOnClickListener(this);
		findViewById(BaseApplication.getChildId("cancelBtn")).setOnClickListener(this);
	}

	public View getComfirmButton() {
		return findViewById(BaseApplication.getChildId("submitBtn"));
	}

	public View getNavButton() {
		return findViewById(BaseApplication.getChildId("cancelBtn"));
	}

	@Override
	public void onClick(View v) {
		// Each click looks the ids up by name, the same lookups used to wire the buttons.
		if (v.getId() == BaseApplication.getChildId("submitBtn")) {
			if (listener != null) {
				listener.onSubmit();
			}
			dismiss();
		} else if (v.getId() == BaseApplication.getChildId("cancelBtn")) {
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
		}
	}

	public interface OnDialogListener {
		public void onSubmit();

		public void onCancel();
	}
}
