/*
 * A ViewPager subclass that adds no behaviour, giving layouts a type of their own to inflate with
 * attributes.
 */
package com.calratra.common.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片翻页 (banners and the picture viewer).
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
