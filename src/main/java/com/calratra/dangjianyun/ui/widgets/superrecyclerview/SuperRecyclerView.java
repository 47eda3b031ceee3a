package com.calratra.dangjianyun.ui.widgets.superrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新(SwipeRefreshLayout) + RecyclerView + 底部"加载更多"进度条。
 * 数据变化或 hideMoreProgress() 时结束刷新和加载状态。
 */
public class SuperRecyclerView extends FrameLayout {

	private final SwipeRefreshLayout mPtrLayout;
	private final RecyclerView mRecycler;
	private final ProgressBar mMoreProgress;
	private RecyclerView.OnScrollListener mExternalOnScrollListener;
	private OnMoreListener mOnMoreListener;
	private int itemLeftMoreNum = 10;
	private boolean isLoadingMore;

	public SuperRecyclerView(Context context) {
		this(context, null);
	}

	public SuperRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPtrLayout = new SwipeRefreshLayout(context);
		mRecycler = new RecyclerView(context);
		mPtrLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMoreProgress = new ProgressBar(context);
		mMoreProgress.setVisibility(View.GONE);
		addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {
					checkMore();
				}
				if (mExternalOnScrollListener != null)
					mExternalOnScrollListener.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (mExternalOnScrollListener != null)
					mExternalOnScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	private void checkMore() {
		RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
		if (mOnMoreListener == null || isLoadingMore || mPtrLayout.isRefreshing()
				|| !(lm instanceof LinearLayoutManager)) {
			return;
		}
		int total = lm.getItemCount();
		int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
		if (total - last <= itemLeftMoreNum) {
			isLoadingMore = true;
			mMoreProgress.setVisibility(View.VISIBLE);
			mOnMoreListener.onMoreAsked(total, itemLeftMoreNum, last);
		}
	}

	public void setLayoutManager(RecyclerView.LayoutManager manager) {
		mRecycler.setLayoutManager(manager);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		mRecycler.addItemDecoration(decoration);
	}

	public View getMoreProgressView() {
		return mMoreProgress;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecycler.setAdapter(adapter);
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				hideMoreProgress();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				hideMoreProgress();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				hideMoreProgress();
			}
		});
	}

	public SwipeRefreshLayout getSwipeToRefresh() {
		return mPtrLayout;
	}

	public void setRefreshing(boolean refreshing) {
		mPtrLayout.setRefreshing(refreshing);
	}

	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mPtrLayout.setOnRefreshListener(listener);
	}

	/**
	 * 触摸事件交给列表本身，外层容器收不到被子控件消费的事件
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		mRecycler.setOnTouchListener(listener);
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
		mExternalOnScrollListener = listener;
	}

	/**
	 * @param max 距底部还剩 max 条时请求更多
	 */
	public void setupMoreListener(OnMoreListener onMoreListener, int max) {
		mOnMoreListener = onMoreListener;
		itemLeftMoreNum = max;
	}

	/**
	 * 一次加载结束(成功或失败)：隐藏底部进度，停止下拉刷新
	 */
	public void hideMoreProgress() {
		isLoadingMore = false;
		mMoreProgress.setVisibility(View.GONE);
		mPtrLayout.setRefreshing(false);
	}
}
