/*
 * A drawn on/off switch: isOpen alone decides the track colour and at which end the white knob
 * sits, and each change goes through setState, which redraws.
 */
package com.calratra.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: a tap flips it and tells the SlideListener (open = on, close = off). setState does not call the listener.
 */
public class SlideSwitch extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen = false;
	private SlideListener listener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped and redrawn before the listener runs, so the listener sees
				// the new state.
				setState(!isOpen);
				if (listener != null) {
					if (isOpen) {
						listener.open();
					} else {
						listener.close();
					}
				}
			}
		});
	}

	public void setState(boolean open) {
		isOpen = open;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// Asks for 50 x 28 dp, e.g. 100 x 56 px at density 2; resolveSize lets an exact or smaller
		// size from the parent win.
		setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(isOpen ? Color.rgb(225, 15, 15) : Color.LTGRAY);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 2 px less than half the height, centred r from the left when off or r
		// from the right when on; a 56 px height gives a 26 px knob at x = 28 or w - 28.
		canvas.drawCircle(isOpen ? w - r : r, r, r - 2, paint);
	}

	public interface SlideListener {
		void open();

		void close();
	}
}
