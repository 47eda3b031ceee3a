/*
 * Lets the user pick one phone picture for the image wall through a single grid in two modes. With
 * current null, the grid lists the MediaStore albums built once by loadBuckets; with current set,
 * it lists that album's pictures. A grid click opens an album or picks a picture, and back returns
 * from an album to the list. pick appends to the shared Bimp.drr, keeping the six-image limit,
 * then hands the column object on to the publish page and closes.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.model.ImgColumn;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选图：先列出相册(ImageBucket)，点开后列出其图片(ImageItem)；
 * 点一张图加入 Bimp.drr(最多 6 张)并进入 ImgWallPublishedActivity
 */
public class ImgWallMobilePicActivity extends SherlockActivity {

	/**
	 * Column object received as extra_object, only passed through unchanged to the publish page.
	 */
	private ImgColumn imgbean;
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 正在查看的相册，null 时显示相册列表 */
	private ImageBucket current;
	private TextView title;
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_imgwall_mobile_pic);
		ExitApplication.getInstance().addActivity(this);
		imgbean = (ImgColumn) getIntent().getSerializableExtra("extra_object");
		// The title and the row views take their ids from the chat library's R class, not the
		// app's own.
		title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("相册");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Buckets have to be loaded before the adapter is set, so that the first getCount already
		// sees them.
		loadBuckets();
		adapter = new PicAdapter();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The meaning of position depends on the mode: a bucket index in the album list,
				// an image index inside an album.
				if (current == null) {
					current = buckets.get(position);
					title.setText(current.bucketName);
					adapter.notifyDataSetChanged();
				} else {
					pick(current.imageList.get(position));
				}
			}
		});
		// loadBuckets found no readable image path, or the query failed.
		if (buckets.isEmpty()) {
			UIUtils.showToast("相册中没有图片");
		}
	}

	@Override
	public void onBackPressed() {
		// Inside an album, back only returns to the album list; only from the list does it close
		// the page.
		if (current != null) {
			current = null;
			title.setText("相册");
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	/** 按相册分组读取 MediaStore 中的图片，新的在前 */
	private void loadBuckets() {
		// LinkedHashMap keeps albums in first-seen order. Because rows come newest first, albums
		// are ordered by their newest picture.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// Rows without a file path are skipped, so every stored item has a path.
				if (item.imagePath == null) {
					continue;
				}
				// Pictures already in Bimp.drr from earlier picks start out marked as selected.
				item.isSelected = Bimp.drr.contains(item.imagePath);
				// A missing album name groups those pictures under the empty-string key.
				String name = cursor.getString(2) == null ? "" : cursor.getString(2);
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				bucket.imageList.add(item);
				// count mirrors the list size and is shown as "name(count)" in album mode.
				bucket.count = bucket.imageList.size();
			}
		} catch (Exception e) {
			// On failure, the albums gathered so far are still kept below.
			logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		buckets.addAll(map.values());
	}

	/**
	 * A picture that is already selected is not added a second time, but it still leads to the
	 * publish page.
	 */
	private void pick(ImageItem item) {
		if (!item.isSelected) {
			// Six is the same cap the publish page checks before opening this picker.
			if (Bimp.drr.size() >= 6) {
				UIUtils.showToast("最多选择6张图片");
				return;
			}
			Bimp.drr.add(item.imagePath);
			item.isSelected = true;
		}
		// 发布页已在栈中时回到它，否则新开
		Intent intent = new Intent(this, ImgWallPublishedActivity.class);
		// If the publish page is already in the task, CLEAR_TOP closes what sits above it and
		// SINGLE_TOP reuses that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_object", imgbean);
		startActivity(intent);
		finish();
	}

	private class PicAdapter extends BaseAdapter {

		public int getCount() {
			return current == null ? buckets.size() : current.imageList.size();
		}

		public Object getItem(int position) {
			return current == null ? buckets.get(position) : current.imageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.djy_item_mobile_pic, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(com.jalsaren.chatroom.R.id.image);
			TextView name = (TextView) view.findViewById(com.jalsaren.chatroom.R.id.name);
			String path;
			if (current == null) {
				ImageBucket bucket = buckets.get(position);
				// Every bucket holds at least one item, because a bucket is created only while
				// adding one. Index 0 is its newest picture, used as the cover.
				path = bucket.imageList.get(0).imagePath;
				name.setText(bucket.bucketName + "(" + bucket.count + ")");
				name.setVisibility(View.VISIBLE);
			} else {
				ImageItem item = current.imageList.get(position);
				path = item.imagePath;
				name.setText("已选");
				// The "已选" label appears on picture rows only for selected items, and is gone
				// otherwise.
				name.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			}
			Glide.with(ImgWallMobilePicActivity.this).load(path).centerCrop()
					.placeholder(R.drawable.default_camera).diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(image);
			return view;
		}
	}
}
