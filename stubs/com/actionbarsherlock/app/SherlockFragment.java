// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragment: a support 28 Fragment hosted
// by a SherlockFragmentActivity.
package com.actionbarsherlock.app;

import android.support.v4.app.Fragment;

public class SherlockFragment extends Fragment {

	public SherlockFragmentActivity getSherlockActivity() {
		return (SherlockFragmentActivity) getActivity();
	}
}
