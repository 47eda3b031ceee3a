/*
 * Base SherlockFragment offering dialog fragments tagged by id, toasts posted through a Handler,
 * and receiver registration through the host activity. showCssDialog dismisses any DialogFragment
 * tagged with the same id, asks onCreateDialog for a new one and shows it under that tag.
 * dismissCssDialog finds it by the same tag. Both methods catch and log any exception instead of
 * throwing.
 */
package com.rl01.lib.base.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.dialog.BufferDialogFragment;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.logger;

public class IFragment extends SherlockFragment {

	/**
	 * Reads from the application instance rather than the host activity.
	 */
	public String getMyString(int id) {
		return BaseApplication.getInstance().getString(id);
	}

	public void showCssDialog(int id, Bundle b) {
		// Tru Catch It!
		try {
			// 删除同id的dialog
			dismissCssDialog(id);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			// The tag is the id as decimal text, e.g. id 3 gives tag "3". A null result from
			// onCreateDialog shows nothing.
			DialogFragment df = onCreateDialog(id, b == null ? new Bundle() : b);
			logger.e(df);
			if (df != null) {
				df.show(ft, id + "");
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	public void dismissCssDialog(int id) {
		// Tru Catch It!
		try {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			DialogFragment df = (DialogFragment) fm.findFragmentByTag(id + "");
			// 删除掉
			if (df != null) {
				df.dismiss();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Override to provide onCreateDlaog的样式
	 */

	protected DialogFragment onCreateDialog(int id, Bundle b) {
		DialogFragment dialog = null;
		// Only DIALOG_TYPE_NEW_BUFFER maps to a dialog here; any other id yields null unless a
		// subclass overrides this method.
		switch (id) {

		case DialogConfig.DIALOG_TYPE_NEW_BUFFER:
			dialog = BufferDialogFragment.newInstance(b);
			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * showMsg can post from other threads. what 0x1 carries a String passed through
	 * StringUtils.nullToString; 0x2 carries a resource id, and 0 shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1) {

				Toast.makeText(BaseApplication.getInstance(), StringUtils.nullToString((String) msg.obj), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0x2) {
				int resId = (Integer) msg.obj;
				if (resId != 0) {
					Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	protected void showMsg(String value) {
		handler.sendMessage(handler.obtainMessage(0x1, value));
	}

	protected void showMsg(int tip) {
		handler.sendMessage(handler.obtainMessage(0x2, tip));
	}

	/**
	 * 销毁广播
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Both receiver methods do nothing when the fragment has no activity or the receiver is
		// null.
		if (getActivity() != null && receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (getActivity() != null && receiver != null) {
			getActivity().registerReceiver(receiver, intentFilter);
		}
	}

}
