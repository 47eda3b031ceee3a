package com.calratra.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 确认对话框 (layout login_dialog): the close (logout_close), confirm (login_btn_d) and cancel (cance_btn_d) views
 * all go to the listener, which tells them apart by id. setTitle replaces the layout's default question.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private final CommonDialogListener listener;
	private CharSequence title;
	private TextView titleView;

	public CommonDialog(Context context, int theme, CommonDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		findViewById(R.id.logout_close).setOnClickListener(this);
		findViewById(R.id.login_btn_d).setOnClickListener(this);
		findViewById(R.id.cance_btn_d).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.dialog_title_content);
		if (title != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	public interface CommonDialogListener {
		void onClick(View v);
	}
}
