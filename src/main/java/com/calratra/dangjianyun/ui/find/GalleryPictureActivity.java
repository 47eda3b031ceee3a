/*
 * Shows a swipeable full-screen gallery of the image paths passed in the "piclist" extra, opening
 * at the "selectposition" index. The adapter's item-change listener keeps the title showing the
 * current page as position/total; for example, the third of five images shows "3/5".
 */
package com.calratra.dangjianyun.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.GalleryWidget.BasePagerAdapter;
import com.calratra.common.view.GalleryWidget.FilePagerAdapter;
import com.calratra.common.view.GalleryWidget.GalleryViewPager;

import java.util.List;

/**
 * 图片详情预览
 */
public class GalleryPictureActivity extends Activity {

	private String path;// 图片path
	private int position;
	private TextView topbarTitleTv;
	private GalleryViewPager mViewPager;

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_gallery_picture);
		topbarTitleTv = (TextView) findViewById(R.id.topbar_title_tv);

		findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		final List<String> items = (List<String>) getIntent()
				.getSerializableExtra("piclist");
		final FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, items);
		mViewPager.setAdapter(pagerAdapter);
		// Defaults to the first image when no position is passed.
		mViewPager.setCurrentItem(getIntent().getIntExtra("selectposition", 0));
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentPosition) {
				path = items.get(currentPosition);
				position = currentPosition;
				topbarTitleTv
						.setText((currentPosition + 1) + "/" + items.size());
			}
		});
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
	}

}
