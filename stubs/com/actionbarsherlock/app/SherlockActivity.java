// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.SherlockActivity: a plain platform Activity whose
// action bar is the platform one and whose options-item callback gets the Sherlock MenuItem.
package com.actionbarsherlock.app;

import android.app.ActionBar;
import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends Activity {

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
