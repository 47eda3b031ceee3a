// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockFragmentActivity: the support 28
// FragmentActivity with the platform action bar; the options-item callback gets the Sherlock MenuItem.
package com.actionbarsherlock.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/** The platform calls this; the item is handed on to {@link #onOptionsItemSelected(MenuItem)}. */
	@Override
	public final boolean onOptionsItemSelected(final android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem() {
			@Override
			public int getItemId() {
				return item.getItemId();
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
