/*
 * A loading indicator dialog with no layout file. onCreate builds a centred ImageView in code and
 * loads a repeating rotation animation, and show starts that animation on every call. Outside
 * touches cannot cancel it, and Back only hides it.
 */
package com.calratra.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 自定义对话框
 */
public class MyDialogLoading extends Dialog {
    Context context;
    ImageView vLoading;
    Animation anim;

    public MyDialogLoading(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        super.onCreate(savedInstanceState);

        // Loaded on each onCreate, which for a Dialog runs once, on the first show.
        anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate_repeat);
        // Replaces any interpolator from the resource, so the rotation keeps a constant speed
        // across repeats.
        anim.setInterpolator(new LinearInterpolator());
        
        vLoading = new ImageView(context);
        vLoading.setImageResource(com.jalsaren.chatroom.R.drawable.ic_launcher);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER;
        // addContentView adds the image alongside any existing content instead of replacing it.
        addContentView(vLoading, lp);
        this.setCanceledOnTouchOutside(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.hide();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // vLoading and anim exist only after onCreate, which the first super.show triggers, so the
        // animation has to start after that call.
        vLoading.startAnimation(anim);
    }

    @Override
    public void hide() {
        super.hide();
    }

}
