/*
 * Grid adapter that shows each String in the list as one square-cropped image loaded by Glide.
 * Cells are plain ImageViews with a fixed height, and every bind tags the view with its position
 * so the IAdapterClick passed in hears which image was tapped.
 */
package com.calratra.dangjianyun.ui.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;

import java.util.List;

/**
 * 发现动态的图片格子(网址或本地路径)；点击图片经 clicker 回调其位置
 */
public class DiscoveryGridAdapter extends IAdapter<List<String>> {

	public DiscoveryGridAdapter(Context cxt, IAdapterClick clicker, List<String> datas, int listViewId) {
		super(cxt, clicker, datas, listViewId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; only a newly created view gets its scale type and
		// size.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 90 dp turned into pixels: at density 2.0 a cell is 180 px tall, while its width
			// fills the grid column.
			int size = (int) (90 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		}
		// The placeholder shows until loading ends; DiskCacheStrategy.ALL caches both the source
		// and the resized image, so scrolling back does not reload.
		Glide.with(context).load(datas.get(position)).placeholder(R.drawable.default_camera)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
		// The tag is reset on every bind, so a recycled view reports its current position, not the
		// one it was first made for.
		setAdapterItemClick(imageView, new TagBean(position, listViewId));
		return imageView;
	}
}
