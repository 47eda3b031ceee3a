package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 九宫格图片：每行 3 张，点击回调图片位置
 */
public class MultiImageView extends LinearLayout {

	private static final int COLUMNS = 3;
	private OnItemClickListener mOnItemClickListener;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setList(List<String> list) {
		removeAllViews();
		int size = (int) (90 * getResources().getDisplayMetrics().density);
		int gap = size / 30;
		LinearLayout row = null;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(0, 0, gap, gap);
			row.addView(imageView, params);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
			Glide.with(getContext()).load(list.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
