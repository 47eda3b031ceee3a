/*
 * Publishes the pictures in the shared Bimp.drr to one image-wall column. The grid shows the list,
 * and tapping a tile removes it. The picker is reopened to add more, and submit uploads on a
 * worker thread one image per request, each with the same caption. The thread reports how many
 * images succeeded, plus the first error, to a main-thread Handler. The Handler drops the uploaded
 * paths from Bimp.drr and either closes the page or re-enables submit for a retry. Back clears the
 * whole selection.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.ImgColumn;
import com.calratra.dangjianyun.ui.discovery.DiscoveryGridAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpConfig;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 留影墙发布：显示待上传图片(Bimp.drr，点击移除)和说明文字，逐张上传到栏目(addApiImgWall)。
 * 返回即放弃本次所选图片。
 */
public class ImgWallPublishedActivity extends SherlockActivity {

	private ImgColumn imgbean;
	private EditText editText;
	private DiscoveryGridAdapter adapter;
	private View submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_imgwall_published);
		ExitApplication.getInstance().addActivity(this);
		// The column object comes with extra_object; post() sends its uuid as columnId.
		imgbean = (ImgColumn) getIntent().getSerializableExtra("extra_object");
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("上传图片");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		editText = (EditText) findViewById(R.id.edit_content);
		// The adapter is given Bimp.drr itself, so removing by position here changes the shared
		// selection directly.
		adapter = new DiscoveryGridAdapter(this, new IAdapterClick() {
			public void onAdapterViewClick(View v, int position, int clickType, int adpterViewId) {
				Bimp.drr.remove(position);
				adapter.notifyDataSetChanged();
			}

			public void onAdapterViewLongClick(View v, int position, int clickType, int adpterViewId) {
			}
		}, Bimp.drr, R.id.gridview);
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
		// 继续从相册添加(相册页选中后回到本页)
		findViewById(R.id.btn_pic).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Bimp.drr.size() >= 6) {
					UIUtils.showToast("最多选择6张图片");
					return;
				}
				Intent intent = new Intent(ImgWallPublishedActivity.this, ImgWallMobilePicActivity.class);
				intent.putExtra("extra_object", imgbean);
				// This page is not finished, so the picker's CLEAR_TOP/SINGLE_TOP intent can
				// return to this same instance.
				startActivity(intent);
			}
		});
		submitBtn = findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upload();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid because the picker may have added to Bimp.drr while this page was
		// hidden.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Leaving this way discards the whole shared selection, so the next visit to the picker
		// starts empty.
		Bimp.drr.clear();
		finish();
	}

	private void upload() {
		if (Bimp.drr.isEmpty()) {
			UIUtils.showToast("请选择图片");
			return;
		}
		// Submit stays disabled until the handler reports back, so a second upload thread cannot
		// start.
		submitBtn.setEnabled(false);
		final String content = editText.getText().toString().trim();
		final String url = "https://www.app.example/mapi/" + DJYConfig.addApiImgWall + "?sessionid="
				+ DJYPrefer.getInstance().getSessionid();
		// The thread works on a snapshot copy; the live list is changed only later, on the UI
		// thread.
		final List<String> paths = new ArrayList<String>(Bimp.drr);
		new Thread() {
			@Override
			public void run() {
				// 每张图片一条留影墙记录；传成功的张数交给界面线程移出 Bimp.drr，失败后重试不会重复
				String err = null;
				int done = 0;
				// Stops at the first failure. done counts the images uploaded before it, in list
				// order.
				while (err == null && done < paths.size()) {
					try {
						err = post(paths.get(done), url, content);
					} catch (Exception e) {
						logger.e(e);
						// An exception becomes the empty string, which the handler turns into the
						// generic server error.
						err = "";
					}
					if (err == null) {
						done++;
					}
				}
				// arg1 carries the success count and obj the error, which is null only when every
				// image succeeded.
				handler.sendMessage(handler.obtainMessage(1, done, 0, err));
			}
		}.start();
	}

	/**
	 * This field is created while the Activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch views and Bimp.drr.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Drops only the paths that uploaded, and Math.min keeps the range valid if the
				// list shrank meanwhile. Example: 4 picked, 2 succeed and the 3rd fails, so the
				// first 2 are removed and a retry sends the remaining 2.
				Bimp.drr.subList(0, Math.min(msg.arg1, Bimp.drr.size())).clear();
				String err = (String) msg.obj;
				if (err == null) {
					UIUtils.showToast("上传成功");
					finish();
				} else {
					submitBtn.setEnabled(true);
					adapter.notifyDataSetChanged();
					// A null or empty server msg falls back to the err_server string.
					UIUtils.showToast(StringUtils.isNull(err) ? getString(R.string.err_server) : err);
				}
			}
		}
	};

	/**
	 * 上传一张图片(文件字段 pic)，附栏目 columnId 与说明 content
	 *
	 * @return null when result is 0, otherwise the server's msg ("" if none)
	 */
	private String post(String pathToOurFile, String urlServer, String content) throws Exception {
		// Each image gets a fresh client, which is shut down in the finally block below.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(HttpConfig.serverUrl(urlServer));
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		MultipartEntity mpEntity = new MultipartEntity();
		mpEntity.addPart("pic", new FileBody(new File(pathToOurFile)));
		// Without a column object, columnId is sent as an empty string.
		mpEntity.addPart("columnId", new StringBody(imgbean == null ? "" : StringUtils.nullToString(imgbean.getUuid()), text));
		mpEntity.addPart("content", new StringBody(content, text));
		httppost.setEntity(mpEntity);
		// Stays "" when the response has no body, so that case counts as a failure with no
		// message.
		String err = "";
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				String json = EntityUtils.toString(resEntity, "utf-8");
				logger.d(json);
				JSONObject job = new JSONObject(json);
				// Any result other than 0 returns the server msg, which the failure branch of the
				// handler shows.
				err = JsonUtils.getInt(job, "result") == 0 ? null : JsonUtils.getString(job, "msg");
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return err;
	}
}
