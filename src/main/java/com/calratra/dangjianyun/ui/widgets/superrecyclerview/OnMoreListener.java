package com.calratra.dangjianyun.ui.widgets.superrecyclerview;

/**
 * 列表滚到底部时请求加载更多
 */
public interface OnMoreListener {
	/**
	 * @param overallItemsCount 当前条目总数
	 * @param itemsBeforeMore 距底部还剩多少条时触发
	 * @param maxLastVisiblePosition 最后一个可见条目的位置
	 */
	void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
