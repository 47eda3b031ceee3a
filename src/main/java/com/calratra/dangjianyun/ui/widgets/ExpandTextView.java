package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 正文：默认最多显示 6 行，点击展开/收起；文字中的链接可点击
 */
public class ExpandTextView extends TextView {

	private static final int MAX_LINES = 6;
	private boolean expanded;

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(MAX_LINES);
		setMovementMethod(LinkMovementMethod.getInstance());
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
			}
		});
	}
}
