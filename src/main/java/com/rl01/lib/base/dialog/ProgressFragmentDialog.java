/*
 * Hosts ProgressDialog in a dialog fragment built from the given arguments.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.rl01.lib.base.ui.IDialogFragment;

public class ProgressFragmentDialog extends IDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new ProgressDialog(this.getActivity(), getArguments());
	}

	public static ProgressFragmentDialog newInstance(Bundle data) {
		ProgressFragmentDialog intance = new ProgressFragmentDialog();
		// Marks the fragment itself as not cancelable, matching the dialog's own setting, so a
		// back press does not dismiss it.
		intance.setCancelable(false);
		intance.setArguments(data);
		return intance;
	}
}
