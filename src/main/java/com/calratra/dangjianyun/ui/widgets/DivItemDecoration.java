/*
 * Reserves divHeight pixels below each list item and paints a light grey bar in that space. When
 * hasHead is true, the adapter item at position 0 gets neither the gap nor the bar.
 */
package com.calratra.dangjianyun.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间的分隔线(高度单位 px)；hasHead 时头部下方不画
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

	private final int divHeight;
	private final boolean hasHead;
	private final Paint paint = new Paint();

	public DivItemDecoration(int divHeight, boolean hasHead) {
		this.divHeight = divHeight;
		this.hasHead = hasHead;
		paint.setColor(0xffeeeeee);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// getItemOffsets and onDraw both skip position 0, so the header has no reserved gap and
		// nothing is drawn there.
		if (hasHead && parent.getChildAdapterPosition(view) == 0) {
			outRect.set(0, 0, 0, 0);
		} else {
			// Only the bottom offset is set, so the divider space lies under each item.
			outRect.set(0, 0, 0, divHeight);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Covers only the children currently laid out, which is enough because only those are
		// visible.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (hasHead && parent.getChildAdapterPosition(child) == 0) {
				continue;
			}
			// Example: with divHeight 2, the bar spans from the child's bottom to bottom+2, inset
			// by the list's left and right padding, exactly filling the gap reserved above.
			c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
					child.getBottom() + divHeight, paint);
		}
	}
}
