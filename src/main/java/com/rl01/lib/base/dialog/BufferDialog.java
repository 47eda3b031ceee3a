/*
 * Builds the loading dialog from the application's buffer layout and shows a text from the
 * arguments. It can optionally allow a back-key cancel, which is forwarded to an
 * OnCancelDialogListener.
 */
package com.rl01.lib.base.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.ui.IDialog;

public class BufferDialog extends IDialog {
	public BufferDialog(Activity context, Bundle args) {
		super(context);
		setCanceledOnTouchOutside(false);
		setContentView(BaseApplication.getInstance().getBufferDialogLayoutId());
		String requestDialogContent = getContext().getString(BaseApplication.getChildStringId("progress_content"));
		boolean isCancel = false;
		if (args != null) {
			isCancel = args.getBoolean(DialogConfig.EXTRA_CAN_CANCEL, false);
			// When args is present, its EXTRA_CONTENT replaces the default text even if the key is
			// absent, leaving null.
			requestDialogContent = args.getString(DialogConfig.EXTRA_CONTENT);
		}
		TextView textView = (TextView) findViewById(BaseApplication.getChildId("text"));
		textView.setText(requestDialogContent);
		// A touch outside never cancels in either branch; only the back key can, and only when
		// EXTRA_CAN_CANCEL is true.
		if (isCancel) {
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The listener is read at cancel time, so setListener may be called after
					// construction.
					if (null != listener) {
						listener.onCancel(dialog);
					}
				}
			});
		} else {
			setCancelable(false);
			setCanceledOnTouchOutside(false);
		}
	}

	private OnCancelDialogListener listener;

	public void setListener(OnCancelDialogListener listener) {
		this.listener = listener;
	}

	public interface OnCancelDialogListener {
		public void onCancel(DialogInterface dialog);
	}

}
