/*
 * An EditText that puts the platform clear icon in its right compound drawable slot only while it
 * is focused and holds text. Both text changes and focus changes re-check that, and a release over
 * the right padding area empties the field.
 */
package com.calratra.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可清空的输入框: a clear icon shows at the right while the field has focus and text; a tap on it empties the field.
 */
public class DeleteableEditText extends EditText {

	private final Drawable clear;

	public DeleteableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square of 1.2 times the text size, e.g. 20 px text gives a 24 px icon.
		int size = (int) (getTextSize() * 1.2f);
		clear.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClear();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClear();
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are; only the right slot is swapped.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previous) {
		super.onFocusChanged(focused, direction, previous);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right compound padding includes the icon's width, so a release there counts as a tap
		// on the icon; returning true consumes it.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getCompoundPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
