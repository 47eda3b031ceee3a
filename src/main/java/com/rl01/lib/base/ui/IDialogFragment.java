/*
 * Empty subclass of SherlockDialogFragment that adds no behaviour.
 */
package com.rl01.lib.base.ui;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class IDialogFragment extends SherlockDialogFragment {

}
