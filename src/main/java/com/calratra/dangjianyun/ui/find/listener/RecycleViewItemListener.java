package com.calratra.dangjianyun.ui.find.listener;

/**
 * Callbacks for row taps and long presses, both keyed by adapter position.
 */
public interface RecycleViewItemListener {
	/**
	 * 点击 position 传入adapter位置对应的position
	 * @param position
	 */
	public void onItemClick(int position);
	/**
	 * 长按响应 position 传入adapter位置对应的position
	 * @param position
	 */
	public boolean onItemLongClick(int position);
}
