// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockDialogFragment: the support 28 DialogFragment.
package com.actionbarsherlock.app;

import android.support.v4.app.DialogFragment;

public class SherlockDialogFragment extends DialogFragment {
}
