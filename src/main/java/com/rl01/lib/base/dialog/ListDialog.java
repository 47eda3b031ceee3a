/*
 * Shows a titleless list of strings taken from EXTRA_CONTENT and reports the tapped position to a
 * DialogItemClicker. Rows are drawn by MyAdapter, with layouts and ids looked up by name through
 * BaseApplication.
 */
package com.rl01.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.logger;

import java.util.Arrays;
import java.util.List;

/**
 * 列表弹出框
 * 
 */
public class ListDialog extends Dialog {
	private String[] contents = null;
	private ListView listView;
	private List<String> list = null;
	private DialogItemClicker clicker = null;

	public ListDialog(Context context, Bundle b) {
		super(context);
		// A null Bundle or a missing array leaves contents null, which makes initView dismiss the
		// dialog.
		if (b != null)
			this.contents = b.getStringArray(DialogConfig.EXTRA_CONTENT);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		initView();
	}

	public void setDialogItemClicker(DialogItemClicker clicker) {
		this.clicker = clicker;
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(BaseApplication.getChildLayoutId("ba_list_dialog"));

		try {
			if (contents != null) {
				// Arrays.asList wraps the array without copying, as a fixed-size list.
				list = Arrays.asList(contents);
				listView = (ListView) findViewById(BaseApplication.getChildId("listView"));
				MyAdapter mAdapter = new MyAdapter(getContext(), null, list, BaseApplication.getChildId("listView"));
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Dismisses before calling back, so the clicker sees a dialog that is
						// already closing; position indexes into contents.
						dismiss();
						if (clicker != null) {
							clicker.onDialogItemClicked(ListDialog.this, position);
						}
					}
				});
			} else {
				dismiss();
			}
		} catch (Exception e) {
			// Any failure while building the list, such as a missing view, is logged rather than
			// thrown.
			logger.e(e);
		}
	}

	public interface DialogItemClicker {
		public void onDialogItemClicked(Dialog dialog, int position);
	}

	class MyAdapter extends IAdapter<List<String>> {
		public MyAdapter(Context cxt, IAdapterClick clicker, List<String> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			String content = datas.get(position);
			// Reuses a recycled row when given one and inflates only when there is none.
			if (contentView == null) {
				contentView = inflater.inflate(BaseApplication.getChildLayoutId("ba_list_dialog_item"), null);
			}
			TextView tv = (TextView) contentView.findViewById(BaseApplication.getChildId("textView"));
			// A null entry is passed through nullToString instead of being set directly.
			tv.setText(StringUtils.nullToString(content));
			return contentView;
		}
	}
}
