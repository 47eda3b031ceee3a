package com.calratra.dangjianyun.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calratra.dangjianyun.model.DiscoveryBean;

import java.util.List;

/**
 * 点赞人列表："♥ 张三, 李四"，点击名字回调其位置
 */
public class PraiseListView extends TextView {

	private OnItemClickListener onItemClickListener;

	public PraiseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setDatas(List<DiscoveryBean.Zan> datas) {
		SpannableStringBuilder builder = new SpannableStringBuilder("\u2665 ");
		for (int i = 0; datas != null && i < datas.size(); i++) {
			if (i > 0) {
				builder.append(", ");
			}
			final int position = i;
			String name = datas.get(i).getOperName() == null ? "" : datas.get(i).getOperName();
			int start = builder.length();
			builder.append(name);
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(position);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(0xff576b95);
					ds.setUnderlineText(false);
				}
			}, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(builder);
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}
}
