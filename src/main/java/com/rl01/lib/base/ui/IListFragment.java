/*
 * Empty subclass of SherlockListFragment that adds no behaviour.
 */
package com.rl01.lib.base.ui;

import com.actionbarsherlock.app.SherlockListFragment;

public class IListFragment extends SherlockListFragment {

}
