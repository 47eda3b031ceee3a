// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuItem (ABS 4.4 is not usable with support 28).
// Only the member the app reads; the stand-in activities hand the platform item on through it.
package com.actionbarsherlock.view;

public interface MenuItem {

	int getItemId();
}
