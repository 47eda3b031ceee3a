/*
 * A themed confirmation dialog for deleting, built like LogoutDialog: onCreate drops the title
 * bar, inflates djy_delete_dialog, and sends clicks from the close, confirm and cancel views to
 * onClick. onClick forwards each click to the listener when one was given. Unlike LogoutDialog it
 * leaves the layout's texts as they are and does not dismiss on stray touches.
 */
package com.calratra.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.zaldavan.eye.nsdjy.R;

public class MyDeleteDialog extends Dialog implements View.OnClickListener {

    /** 数据 */
    private DeleteDialogListener listener;
    Context context;

    /**
     * The listener is set only here; the single-argument constructor leaves it null.
     */
    public MyDeleteDialog(Context context, int theme, DeleteDialogListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    public MyDeleteDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.djy_delete_dialog);
        
        // All three views share one handler, so a listener has to tell them apart by view id.
        findViewById(R.id.logout_close).setOnClickListener(this);
        findViewById(R.id.logout_btn_d).setOnClickListener(this);
        findViewById(R.id.cance_btn_d).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener any of them just closes the dialog.
        if (listener == null) {
            dismiss();
        } else {
            listener.onClick(v);
        }
    }

    public interface DeleteDialogListener {
        public void onClick(View v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the dialog and consumes the key; any other key returns false without calling
        // super.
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
}
