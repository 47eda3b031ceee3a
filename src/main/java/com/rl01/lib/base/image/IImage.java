package com.rl01.lib.base.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 图片加载 (Glide). init makes Glide's single instance at start, before the first screen loads a picture.
 */
public class IImage {

	public static void init(Context ctx) {
		Glide.get(ctx);
	}
}
