/*
 * Single-method callback that receives an int position when invoked.
 */
package com.calratra.dangjianyun.ui.find.spannable;

public interface ISpanClick {
	void onClick(int position);
}
