/*
 * A themed dialog that asks the user to confirm logout. onCreate drops the title bar, inflates the
 * login_dialog layout, overwrites its title and button texts, and routes clicks from three views
 * to onClick. onClick delegates to the listener given to the three-argument constructor. Back only
 * hides the dialog, and any touch-down that reaches the dialog itself dismisses it.
 */
package com.calratra.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 
 * 自定义对话框
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    /** 数据 */
    private LogoutDialogListener listener;

    /** 控件 */
    private Button btnLogout;
    private TextView tvTitle;
    Context context;

    /**
     * Only this constructor sets the listener; the one-argument form leaves it null, so every
     * button just dismisses.
     */
    public LogoutDialog(Context context, int theme, LogoutDialogListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    public LogoutDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, because
        // Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_dialog);

        tvTitle = (TextView)findViewById(R.id.dialog_title_content);
        // Setting the texts in code overrides whatever the shared layout holds for these views.
        tvTitle.setText("您确定要退出登录吗?");
        btnLogout = (Button)findViewById(R.id.login_btn_d);
        btnLogout.setText("退出");
        btnLogout.setOnClickListener(this);
        findViewById(R.id.cance_btn_d).setOnClickListener(this);
        findViewById(R.id.logout_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The logout and cancel buttons and the close view forward here; the listener tells them
        // apart by view id. Without a listener any of them just closes the dialog.
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(v);
        }
    }

    public interface LogoutDialogListener {
        public void onClick(View v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides instead of dismissing, so the dialog keeps its window and can be shown again;
        // returning true consumes the key, and other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.hide();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dialog.onTouchEvent only receives touches that no view in the window handled, so
                // a tap outside the buttons closes the dialog before super runs.
                dismiss();
                break;
        }

        return super.onTouchEvent(event);
    }
}
