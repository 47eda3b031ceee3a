/*
 * Full-screen translucent popup with a bottom menu. The caller's listener receives both the
 * take-photo and pick-photo clicks, while cancel and any release above the menu panel dismiss the
 * popup.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldavan.eye.nsdjy.R;

/**
 * 底部弹出的选图菜单：拍照、从相册选择、取消。
 * 拍照/相册按钮的点击交给调用方的 itemsOnClick(按 btn_take_photo / btn_pick_photo 区分)
 */
public class SelectPicPopupWindow extends PopupWindow {

	private final View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated with no parent; setContentView below attaches it to the popup.
		mMenuView = LayoutInflater.from(context).inflate(R.layout.djy_select_pic_popup, null);
		mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full width and height, so the translucent 0xb0000000 background dims the whole screen
		// behind the menu.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup takes key events, so the back key dismisses it.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击菜单以外的区域关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				// Only the release of a touch counts, and only when it lies above pop_layout's top
				// edge.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				// Every touch is consumed, so none reach the Activity under the popup.
				return true;
			}
		});
	}
}
