/*
 * Builds framework dialogs from a Bundle keyed by DialogConfig.EXTRA_TYPE_NAME. It also wraps that
 * builder in a dialog fragment whose onCreateDialog calls it with the fragment's arguments.
 */
package com.rl01.lib.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rl01.lib.base.R;
import com.rl01.lib.base.ui.IDialogFragment;
import com.rl01.lib.base.utils.UIUtils;

public class DialogUtils {

	/**
	 * 创建弹出框
	 */
	public static Dialog createDialog(final Context context, Bundle bundle) {
		AlertDialog alertDialog = null;
		// A missing type reads as 0, which, like any code other than DIALOG_TYPE_EXIT, falls to
		// default and returns null.
		int type = bundle.getInt(DialogConfig.EXTRA_TYPE_NAME);
		switch (type) {
		case DialogConfig.DIALOG_TYPE_EXIT:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(R.string.exit_info);
			alertDialogBuilder.setNegativeButton(UIUtils.getString(R.string.canncel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button cancels, firing any cancel listener on the dialog.
					dialog.cancel();
				}
			});
			alertDialogBuilder.setPositiveButton(UIUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					UIUtils.doBackFalse(context);
				}
			});
			alertDialog = alertDialogBuilder.create();
			break;
		default:
			break;
		}
		return alertDialog;
	}

	/**
	 * 创建弹出框
	 */
	public static IDialogFragment createDialogFragment(final Context context, Bundle bunlde) {
		// context is not used; the Bundle travels as the fragment's arguments.
		return MyFragmentDialog.newInstance(bunlde);
	}

	public static class MyFragmentDialog extends IDialogFragment {
		public static IDialogFragment newInstance(Bundle data) {
			IDialogFragment intance = new MyFragmentDialog();
			intance.setArguments(data);
			return intance;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Returns null for an unsupported type.
			return DialogUtils.createDialog(this.getActivity(), getArguments());
		}
	}
}
