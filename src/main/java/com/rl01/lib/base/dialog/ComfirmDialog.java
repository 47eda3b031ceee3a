/*
 * Shows a one-button confirmation: the EXTRA_CONTENT text in the true-or-false layout with its
 * cancel button hidden. The submit click is reported to an OnDialogListener before the dialog
 * dismisses. The Bundle must not be null.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rl01.lib.base.R;

/**
 * 提示框
 * 
 */
public class ComfirmDialog extends Dialog implements View.OnClickListener {

	private String content;

	public ComfirmDialog(Context context, Bundle b) {
		super(context);
		this.content = b.getString(DialogConfig.EXTRA_CONTENT);
		// A back-key or outside-touch cancel only dismisses; OnDialogListener.onCancel is not
		// called on that path.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		initView();
	}

	private ComfirmDialog.OnDialogListener listener = null;

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		// requestWindowFeature must come before setContentView, so the title is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.ba_true_or_false_dialog);

		TextView textContent = (TextView) findViewById(R.id.text2);
		textContent.setText(content);

		findViewById(R.id.submitBtn).setOnClickListener(this);
		// The cancel button is hidden but still wired, so a caller that makes it visible through
		// getNavButton gets onCancel.
		findViewById(R.id.cancelBtn).setVisibility(View.GONE);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	public View getComfirmButton() {
		return findViewById(R.id.submitBtn);
	}

	public View getNavButton() {
		return findViewById(R.id.cancelBtn);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitBtn) {
			if (listener != null) {
				listener.onSubmit();
			}
			dismiss();
		} else if (v.getId() == R.id.cancelBtn) {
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
