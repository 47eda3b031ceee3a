/*
 * A ListView with a pull-to-refresh header text and an optional tap-to-load footer text. Touch
 * events drive the state field: a downward drag from the top shows PULL, and past a distance limit
 * RELEASE. Lifting the finger in RELEASE moves to REFRESHING and calls onRefresh, and
 * onRefreshComplete hides the header again. The footer exists only after addFooter; bufferFooter
 * and resetFooter set the loading flag and the footer text, which together decide whether a tap
 * reaches loadmore.
 */
package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;

/**
 * 列表: pull down at the top to refresh (OnRefreshListener), tap the footer to load more (OnLoadmoreListener).
 * The refresh header is the list's first header, so item positions start at 1.
 */
public class CssListView extends ListView {

	/**
	 * DONE hides the header; PULL and RELEASE show drag hints; REFRESHING stops drag handling
	 * until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final TextView headerText;
	private TextView footer;
	private OnRefreshListener refreshListener;
	private OnLoadmoreListener loadmoreListener;
	private int state = DONE;
	/**
	 * -1 means no drag anchor, because the touch began while the list was scrolled away from the
	 * top.
	 */
	private float startY = -1;
	private boolean loading = false;

	public CssListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerText = newText(context);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header never takes a click or selection.
		addHeaderView(header, null, false);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		// 12 dp in pixels, e.g. 36 px at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		return text;
	}

	/** Shows the header as refreshing (the caller starts the request itself). */
	public void listViewShowRefresh() {
		setHeader(REFRESHING, 0);
		setSelection(0);
	}

	public void onRefreshComplete() {
		setHeader(DONE, 0);
	}

	private void setHeader(int newState, int pull) {
		state = newState;
		headerText.setVisibility(newState == DONE ? View.GONE : View.VISIBLE);
		// DONE also gets the refreshing text, but the header is hidden in that state.
		headerText.setText(newState == PULL ? "下拉刷新" : newState == RELEASE ? "松开刷新" : "正在刷新...");
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// Top padding grows by the pull distance, so the header stretches with the finger.
		headerText.setPadding(0, pad + pull, 0, pad);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING && refreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began mid-list gets its anchor once the list has scrolled up to the
				// top.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// Half the finger travel: a 200 px drag gives pull 100, under the 120 px limit at
				// density 2, so PULL; a 300 px drag gives 150, so RELEASE.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setHeader(pull > 60 * getResources().getDisplayMetrics().density ? RELEASE : PULL, pull);
				} else if (state != DONE) {
					setHeader(DONE, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release past the limit refreshes; a shorter pull just hides the header.
				if (state == RELEASE) {
					setHeader(REFRESHING, 0);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setHeader(DONE, 0);
				}
				break;
			}
		}
		// The event always goes on to the ListView, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	/** Adds the load-more footer (text R.string.loadmore); a tap on it calls the load-more listener. */
	public void addFooter() {
		// Later calls do nothing, so at most one footer is added.
		if (footer != null) {
			return;
		}
		footer = newText(getContext());
		footer.setText(R.string.loadmore);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last page is detected from the footer's own text, so resetFooter must get
				// exactly the loadmore_tolast string for taps to stop.
				boolean last = getContext().getString(R.string.loadmore_tolast).equals(footer.getText().toString());
				if (!loading && !last && loadmoreListener != null) {
					loadmoreListener.loadmore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	/** Footer shows loading; taps are ignored until resetFooter. */
	public void bufferFooter() {
		loading = true;
		if (footer != null) {
			footer.setText("正在加载...");
		}
	}

	/** text: R.string.loadmore (more pages) or R.string.loadmore_tolast (no more; taps do nothing). */
	public void resetFooter(String text) {
		loading = false;
		if (footer != null) {
			footer.setText(text);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setLoadMoreListener(OnLoadmoreListener listener) {
		this.loadmoreListener = listener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadmoreListener {
		void loadmore();
	}
}
