/*
 * Wraps BufferDialog in a dialog fragment; the arguments Bundle goes to a new BufferDialog each
 * time the fragment creates its dialog, so a recreated fragment shows the same content.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.rl01.lib.base.ui.IDialogFragment;

public class BufferDialogFragment extends IDialogFragment {
	public static BufferDialogFragment newInstance(Bundle data) {
		BufferDialogFragment intance = new BufferDialogFragment();
		intance.setArguments(data);
		return intance;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new BufferDialog(this.getActivity(), getArguments());

	}
}
