/*
 * Screen for posting a discovery update with text and up to MAX_PIC images. Images come from the
 * camera, which writes to a cache path chosen before launch, or from the gallery, whose image is
 * copied into the cache; either way the local path goes into pics, the list the grid adapter
 * shows. Tapping a thumbnail removes it. publish turns each image into JPEG Base64 in numbered
 * fields and posts them, and task finishes the screen when the server answers result 0.
 */
package com.calratra.dangjianyun.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.Utils;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.imgwall.Bimp;
import com.calratra.dangjianyun.ui.imgwall.SelectPicPopupWindow;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.DirUtils;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布发现动态：文字 + 最多 9 张图片(拍照或相册)。
 * addDiscoveryMain: sessionid, content, pic1..picN(JPEG 的 Base64)
 */
public class DiscoveryPublishedActivity extends SherlockActivity {
	/**
	 * Checked only when the picture button is pressed: with 8 images one more can still be added,
	 * reaching 9.
	 */
	private static final int MAX_PIC = 9;
	/**
	 * Request codes that let onActivityResult tell camera results apart from gallery results.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;

	private EditText editText;
	/**
	 * The same list instance is handed to the adapter, so every add or remove must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private final List<String> pics = new ArrayList<String>();
	private DiscoveryGridAdapter adapter;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Carries the camera's output path from launch until onActivityResult; empty until the camera
	 * option is chosen.
	 */
	private String photoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_discovery_published);
		// Registered so that ExitApplication can close this screen when the app exits.
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("发布动态");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		editText = (EditText) findViewById(R.id.edit_content);
		// listViewId is the grid's id, so every click the adapter reports carries that id.
		adapter = new DiscoveryGridAdapter(this, clicker, pics, R.id.gridview);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		findViewById(R.id.btn_pic).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pics.size() >= MAX_PIC) {
					UIUtils.showToast("最多选择" + MAX_PIC + "张图片");
					return;
				}
				// A new popup is made on each press, and its buttons are handled by itemsOnClick.
				menuWindow = new SelectPicPopupWindow(DiscoveryPublishedActivity.this, itemsOnClick);
				menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish();
			}
		});
	}

	/** 点击已选图片即移除 */
	private final IAdapterClick clicker = new IAdapterClick() {
		public void onAdapterViewClick(View v, int position, int clickType, int adpterViewId) {
			// The position comes from the tag set at bind time, which equals the index in pics
			// because the adapter binds that list directly.
			pics.remove(position);
			adapter.notifyDataSetChanged();
		}

		public void onAdapterViewLongClick(View v, int position, int clickType, int adpterViewId) {
		}
	};

	private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismissed first so the popup is gone whether the user picks the camera, the gallery
			// or neither.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// A fresh file name per capture keeps earlier photos from being overwritten while
				// they are still listed in pics.
				photoPath = DirUtils.getInstance().getCachePhotoMesgPath() + Utils.getDefaultFileName() + "_photo.jpg";
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to this file instead of
				// returning a thumbnail in the result.
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				startActivityForResult(it, TAKE_PICTURE);
				break;
			case R.id.btn_pick_photo:
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_PICTURE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks change nothing in pics.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Camera success is judged by the file existing, since with EXTRA_OUTPUT the result Intent
		// may carry no data.
		if (requestCode == TAKE_PICTURE && new File(photoPath).exists()) {
			pics.add(photoPath);
		} else if (requestCode == PICK_PICTURE && data != null && data.getData() != null) {
			// 相册图片复制到缓存目录，content:// 与 file:// 都可用
			String path = DirUtils.getInstance().getCachePhotoMesgPath() + Utils.getDefaultFileName() + "_pick.jpg";
			try {
				// Copied in 8 KB chunks; if any step throws, the path is not added and a toast
				// reports an unusable picture.
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(path);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
				pics.add(path);
			} catch (Exception e) {
				logger.e(e);
				UIUtils.showToast(R.string.setup_illegal_pic);
			}
		}
		// Runs for every successful result, even if nothing was added, so the grid always matches
		// pics.
		adapter.notifyDataSetChanged();
	}

	private void publish() {
		// Trimmed, so text of only spaces counts as empty.
		String content = editText.getText().toString().trim();
		// A post needs text or at least one image; either alone is allowed.
		if (TextUtils.isEmpty(content) && pics.isEmpty()) {
			UIUtils.showToast("内容不能为空");
			return;
		}
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("content", content);
		// Field numbers follow the index in pics, so three images give pic1, pic2 and pic3; an
		// image that Bimp cannot decode to a bitmap is skipped and its number is not sent.
		for (int i = 0; i < pics.size(); i++) {
			Bitmap bitmap = Bimp.revitionImageSize(pics.get(i));
			if (bitmap != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// JPEG at quality 60 of 100, on the bitmap already resized by
				// Bimp.revitionImageSize.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
				// NO_WRAP keeps the Base64 text on one line with no inserted newlines.
				bean.getmPostData().put("pic" + (i + 1), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			}
		}
		bean.setBaseUrl("https://www.portal.example/mapi/" + DJYConfig.addDiscoveryMain);
		// The result of the request comes back through the task callbacks below.
		new HttpTask(bean, task, this);
	}

	private final IHttp task = new IHttp() {

		public void onHttpProgressUpdate(HttpBean mb, Integer arg1) {
		}

		public void onHttpPreExecute(HttpBean mb) {
		}

		// Closes the screen only after the server has accepted the post.
		public void onHttpExecuteSuccess(HttpBean mb) {
			UIUtils.showToast("发布成功");
			finish();
		}

		public void onHttpExecuteFailed(HttpBean mb) {
			// desc is filled by doHttpInBackground when the server sent a non-zero result;
			// otherwise the generic server error is shown.
			String err = (String) mb.getOtherData().get("desc");
			if (StringUtils.isNull(err))
				err = getString(R.string.err_server);
			UIUtils.showToast(err);
		}

		public void onHttpCancelled(HttpBean mb) {
		}

		// Succeeds only on a JSONObject reply with result 0; any other reply, a null one or an
		// exception makes it return false.
		public boolean doHttpInBackground(HttpBean mb) {
			try {
				JSONObject obj = (JSONObject) mb.getResponseData();
				if (obj != null) {
					if (JsonUtils.getInt(obj, "result") == 0) {
						return true;
					}
					mb.getOtherData().put("desc", JsonUtils.getString(obj, "msg"));
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return false;
		}
	};
}
