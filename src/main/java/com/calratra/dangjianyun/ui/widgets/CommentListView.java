/*
 * Rebuilds its children as one TextView per comment, stacked vertically. Each row shows the author
 * name in 0xff576b95, then ": ", then the content in the default colour.
 */
package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.dangjianyun.model.DiscoveryBean;

import java.util.List;

/**
 * 评论列表：每条一行 "姓名: 内容"
 */
public class CommentListView extends LinearLayout {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setDatas(List<DiscoveryBean.Comment> datas) {
		// Existing rows are removed first, so each call shows exactly the list given.
		removeAllViews();
		// A null list leaves the view empty.
		for (int i = 0; datas != null && i < datas.size(); i++) {
			DiscoveryBean.Comment comment = datas.get(i);
			String name = comment.getOperName() == null ? "" : comment.getOperName();
			SpannableStringBuilder builder = new SpannableStringBuilder(name);
			// Only the name is coloured. With an empty name the span covers zero characters and
			// the row starts with ": ".
			builder.setSpan(new ForegroundColorSpan(0xff576b95), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(": ").append(comment.getContent() == null ? "" : comment.getContent());
			TextView textView = new TextView(getContext());
			textView.setText(builder);
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
