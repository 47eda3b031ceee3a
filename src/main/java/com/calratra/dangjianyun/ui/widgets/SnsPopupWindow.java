package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calratra.dangjianyun.ui.find.model.ActionItem;

import java.util.ArrayList;

/**
 * 动态右下角的操作弹窗：赞(或取消)、评论、举报，显示在按钮左侧
 */
public class SnsPopupWindow extends PopupWindow {

	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final LinearLayout mContent;
	private OnItemClickListener mItemClickListener;

	public SnsPopupWindow(Context context) {
		super(context);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.HORIZONTAL);
		String[] titles = { "赞", "评论", "举报" };
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		for (int i = 0; i < titles.length; i++) {
			ActionItem item = new ActionItem();
			item.mTitle = titles[i];
			mActionItems.add(item);
			final int position = i;
			TextView textView = new TextView(context);
			textView.setTextColor(0xffffffff);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(pad * 2, pad, pad * 2, pad);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(mActionItems.get(position), position);
					}
				}
			});
			mContent.addView(textView);
		}
		setContentView(mContent);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xff4c4c4c));
		update();
	}

	public ArrayList<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * 按 mActionItems 刷新各项文字
	 */
	@Override
	public void update() {
		for (int i = 0; i < mActionItems.size(); i++) {
			((TextView) mContent.getChildAt(i)).setText(mActionItems.get(i).mTitle);
		}
		super.update();
	}

	public void showPopupWindow(View parent) {
		mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - mContent.getMeasuredWidth(),
				location[1] - (mContent.getMeasuredHeight() - parent.getHeight()) / 2);
	}

	public interface OnItemClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
