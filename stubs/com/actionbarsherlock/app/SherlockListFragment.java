// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockListFragment: the support 28 ListFragment.
package com.actionbarsherlock.app;

import android.support.v4.app.ListFragment;

public class SherlockListFragment extends ListFragment {
}
