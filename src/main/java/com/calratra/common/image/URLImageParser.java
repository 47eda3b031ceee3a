package com.calratra.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rl01.lib.base.net.HttpConfig;

/**
 * Html 图片: each &lt;img&gt; gets an empty drawable at once; Glide loads the picture, scaled to the
 * text's width, and the text is laid out again when it arrives.
 */
public class URLImageParser implements Html.ImageGetter {

	private final TextView textView;
	private final Context context;

	public URLImageParser(TextView textView, Context context) {
		this.textView = textView;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable holder = new UrlDrawable();
		Glide.with(context).load(HttpConfig.serverUrl(source)).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
				int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
				int width = max > 0 && bitmap.getWidth() > max ? max : bitmap.getWidth();
				int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
				holder.drawable = new BitmapDrawable(context.getResources(), bitmap);
				holder.drawable.setBounds(0, 0, width, height);
				holder.setBounds(0, 0, width, height);
				textView.setText(textView.getText());
			}
		});
		return holder;
	}

	/** Draws the loaded picture once there is one. */
	static class UrlDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(android.graphics.Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
