/*
 * Shows one image-wall picture, chosen by the "imageId" intent extra, with its comments. Users can
 * like the picture, post comments that may include face icons, delete comments and delete the
 * picture. onCreate builds the views and calls getContent. When the detail succeeds, the header is
 * filled and refreshComment(true) loads the first comment page. Later pages come from the footer's
 * load-more listener using the stored pageTime cursor. All requests except the vote go through the
 * shared IHttp `task`, which tells them apart by unique type. Its doHttpInBackground checks
 * "result" and puts parsed data or an error "desc" into otherData, and onHttpExecuteSuccess then
 * updates the views.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.GridAdapter;
import com.calratra.common.view.MyDeleteDialog;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ImgWallShowUploadActivity extends MySherlockActivity {
	/**
	 * Request type tags set with setUniqueType so the shared `task` callback knows which response
	 * it is handling; the vote request uses its own callback `task1` and sets no tag.
	 */
	private static final int HTTP_CONTENT = 1;
	private static final int HTTP_REFRESH = 2;
	private static final int HTTP_LOADMORE = 3;
	private static final int HTTP_DELETE_COMMENT = 4;
	private static final int HTTP_DELETE_IMG_COMMENT = 5;
	private static final int HTTP_ADDCOMMENT = 6;

	private View headerView = null;
	private CssListView listView = null;
	private ImgCommentAdapter adapter = null;
	/**
	 * Rows shown by the adapter, which holds this same list object. A refresh clears it and a
	 * load-more appends to it, so every change must be followed by notifyDataSetChanged.
	 */
	private List<CommentBean> list = new ArrayList<CommentBean>();
	private int currentPostion = -1;

	/**
	 * Paging cursor taken from each list response's "pageTime" and sent back by the next
	 * load-more; a refresh sends an empty string to start over.
	 */
	private String pageTime = "";

	/**
	 * Set false once the server's currentPage reaches totalPages; it picks which footer text is
	 * shown.
	 */
	private boolean loadmore = true;

	private String commentNum;

	private String voteNum;

	private String pic;

	/**
	 * Server flag from the detail response; initHeaderView shows the delete button only when it is
	 * 1.
	 */
	int delFlag = 1;
	// 删除图片
	private MyDeleteDialog deleteDialog;

	private TextView voteText;
	/**
	 * 1 means the user already liked the picture. It is read from the detail response and set to 1
	 * after a successful vote.
	 */
	private int voteFlag;

	private EditText editTextComment;
	/**
	 * Total comment count from the last refresh response's "totalRows".
	 */
	private int num;
	private PopupWindow window = null;
	private GridView gridView = null;
	private GridAdapter gAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_myupload_img);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.djy_img_detail_header, null);
		listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
		// The adapter reports clicks to `clicker` with a position into `list`.
		adapter = new ImgCommentAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.addFooter();
		listView.addHeaderView(headerView);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setAdapter(adapter);
		TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		nickname.setText("图片详情");
		// Must be read before getContent runs below, because every request sends this id.
		imageId = getIntent().getStringExtra("imageId");
		voteText = (TextView) findViewById(R.id.imgzan);
		editTextComment = (EditText) findViewById(R.id.editTextComment);
		findViewById(R.id.face).setOnClickListener(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.djy_face_gridview, null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		// face_img and face_name are parallel arrays: a grid position picks the icon from one and
		// its text from the other.
		List<String> imgs = Arrays.asList(DJYConfig.face_img);
		gAdapter = new GridAdapter(this, itemClicker, imgs, R.id.gridview);
		gridView.setAdapter(gAdapter);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Popup is as wide as the screen and 300 px tall.
		window = new PopupWindow(view, screenWidth, 300);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// The popup is given a background (an empty bitmap drawable) so that touches outside it
		// can dismiss it.
		window.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		window.setFocusable(true);
		findViewById(R.id.ll_zan).setOnClickListener(this);
		findViewById(R.id.commentSub).setOnClickListener(this);

		Button btnDelete = (Button) headerView.findViewById(R.id.imgdelete);
		Drawable drawableDate = getResources().getDrawable(R.drawable.delete);
		// setCompoundDrawables draws using the drawable's bounds, so the icon is sized 30×30 here.
		drawableDate.setBounds(0, 0, 30, 30);
		btnDelete.setCompoundDrawables(drawableDate, null, null, null);
		btnDelete.setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		// Starts the load chain: detail, then header, then the first comment page.
		getContent();
		// Confirming calls delImg without dismissing the dialog; a successful delete finishes the
		// activity. Close and cancel only dismiss it.
		deleteDialog = new MyDeleteDialog(ImgWallShowUploadActivity.this,
				R.style.MyDialogStyle, new MyDeleteDialog.DeleteDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.logout_close:
							deleteDialog.dismiss();
							break;
						case R.id.logout_btn_d:
							delImg();
							break;
						case R.id.cance_btn_d:
							deleteDialog.dismiss();
							break;
						}
					}
				});

	}

	// 图片详情
	private void getContent() {
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("imageId", imageId);
		httpBean.setUniqueType(HTTP_CONTENT);
		httpBean.setBaseUrl("https://www.server.example/mapi/getApiImgWallDetail.action");
		new HttpTask(httpBean, task,
				ImgWallShowUploadActivity.this, true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads comments whenever the screen comes back, for example after the login screen.
		refreshComment(true);
	}

	// 删除图片
	public void delImg() {
		// On success the shared callback shows a toast and calls finish().
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("imageId", imageId);
		bean.setUniqueType(HTTP_DELETE_IMG_COMMENT);
		bean.setBaseUrl("https://www.server.example/mapi/delApiImgWall.action");
		new HttpTask(bean, task,
				ImgWallShowUploadActivity.this, true);
	}

	/**
	 * Deletes the comment with this uuid; on success the whole list is refreshed from page one.
	 */
	private void deleteComment(String uuid) {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("uuid", uuid);
		bean.setUniqueType(HTTP_DELETE_COMMENT);
		bean.setBaseUrl("https://www.server.example/mapi/delApiComment.action");
		new HttpTask(bean, task,
				ImgWallShowUploadActivity.this, true);

	}

	private void refreshComment(boolean isRefresh) {
		HttpBean httpBean = new HttpBean();
		listView.bufferFooter();
		// A refresh empties the list at once and asks for the first page. A load-more sends the
		// stored cursor, with nullToString applied to it first.
		if (isRefresh) {
			list.clear();
			adapter.notifyDataSetChanged();
			httpBean.setUniqueType(HTTP_REFRESH);
			httpBean.getmPostData().put("pageTime", "");
		} else {
			httpBean.setUniqueType(HTTP_LOADMORE);
			httpBean.getmPostData().put("pageTime",
					StringUtils.nullToString(pageTime));
		}
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("itemId", imageId);
		// addComment sends the same modelId 7 with this itemId, so new comments appear in this
		// list.
		httpBean.getmPostData().put("modelId", 7);
		httpBean.getmPostData().put("pageTag", 2);
		httpBean.setBaseUrl("https://www.server.example/mapi/dirApiComment.action");
		new HttpTask(httpBean, task,
				ImgWallShowUploadActivity.this);
	}

	private IAdapterClick itemClicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int position,
				int clickType, int resId) {

		}

		@Override
		public void onAdapterViewClick(View view, int position, int clickType,
				int resId) {
			try {
				// The same position indexes both face arrays; any failure here, such as a bad
				// index or a missing drawable, is logged and the click is ignored.
				String name = DJYConfig.face_name[position];
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));
				ImageSpan imagespan = new ImageSpan(getBaseContext(), b);
				// The span covers the whole face name. The box draws the bitmap, but
				// getText().toString() still returns the name text when the comment is sent.
				SpannableString spstr = new SpannableString(name);
				spstr.setSpan(imagespan, 0, name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				editTextComment.append(spstr);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			try {
				// The detail response fills the header fields. Only after that is the first
				// comment page requested.
				if (bean.getUniqueType() == HTTP_CONTENT) {
					JSONObject json = (JSONObject) bean.getResponseData();
					JSONObject obj = json.optJSONObject("info");
					pic = JsonUtils.getString(obj, "picUrl");
					jsonContent = JsonUtils.getString(obj, "content");
					issueDate = JsonUtils.getString(obj, "issueDate");
					delFlag = JsonUtils.getInt(obj, "delFlag");
					commentNum = JsonUtils.getString(obj, "commentNum");
					voteNum = JsonUtils.getString(obj, "voteNum");
					voteFlag = JsonUtils.getInt(obj, "voteFlag");
					initHeaderView();
					refreshComment(true);
				} else if (bean.getUniqueType() == HTTP_DELETE_COMMENT) {
					UIUtils.showToast("删除成功");
					refreshComment(true);
				} else if (bean.getUniqueType() == HTTP_ADDCOMMENT) {
					UIUtils.showToast("评论成功");
					refreshComment(true);
				} else if (bean.getUniqueType() == HTTP_DELETE_IMG_COMMENT) {
					UIUtils.showToast("删除成功");
					finish();
				} else {
					// This branch handles both list types: a refresh replaces the list and a
					// load-more appends to it. The loadmore flag, set during background parsing,
					// chooses the footer text.
					if (bean.getUniqueType() == HTTP_REFRESH) {
						list.clear();
					}
					listView.onRefreshComplete();
					if (loadmore) {
						listView.resetFooter(getString(R.string.loadmore));
					} else {
						listView.resetFooter(getString(R.string.loadmore_tolast));
					}
					// "list" was stored by doHttpInBackground only when result was 0, so it is
					// present whenever this branch runs.
					List<CommentBean> temp = (List<CommentBean>) bean
							.getOtherData().get("list");
					if (!temp.isEmpty()) {
						list.addAll(temp);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// "desc" holds the server's "msg" when result was non-zero. With a null response or a
			// parse exception there is no desc, and the generic server error is shown.
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// For every tag, result 0 means success and any other value stores "msg" as desc. List
			// responses also parse comments and paging; an unknown tag, a null response or an
			// exception returns false.
			boolean isNormal = false;
			try {
				if (bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData();
					if (bean.getUniqueType() == HTTP_CONTENT) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (bean.getUniqueType() == HTTP_DELETE_COMMENT) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (bean.getUniqueType() == HTTP_ADDCOMMENT) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (bean.getUniqueType() == HTTP_LOADMORE) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							bean.getOtherData().put("list",
									DJYConfig.jsonToCommentBean(jsonObj));
							int currentPage = JsonUtils.getInt(jsonObj,
									"currentPage");
							int totalPage = JsonUtils.getInt(jsonObj,
									"totalPages");
							pageTime = JsonUtils.getString(jsonObj, "pageTime");
							// Example: currentPage 3 and totalPages 3 set loadmore to false, so
							// the footer shows the loadmore_tolast text.
							if (currentPage >= totalPage) {
								loadmore = false;
							} else {
								loadmore = true;
							}
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (bean.getUniqueType() == HTTP_REFRESH) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							bean.getOtherData().put("list",
									DJYConfig.jsonToCommentBean(jsonObj));
							// Only a refresh records the total row count; a load-more leaves num
							// unchanged.
							num = JsonUtils.getInt(jsonObj, "totalRows");
							int currentPage = JsonUtils.getInt(jsonObj,
									"currentPage");
							int totalPage = JsonUtils.getInt(jsonObj,
									"totalPages");
							pageTime = JsonUtils.getString(jsonObj, "pageTime");
							if (currentPage >= totalPage) {
								loadmore = false;
							} else {
								loadmore = true;
							}
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (bean.getUniqueType() == HTTP_DELETE_IMG_COMMENT) {
						int result = JsonUtils.getInt(jsonObj, "result");
						if (result == 0) {
							isNormal = true;
						} else {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					}

				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isNormal;
		}
	};

	private String imageId;

	private String jsonContent;

	private String issueDate;

	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int position,
				int clickType, int resId) {

		}

		@Override
		public void onAdapterViewClick(View view, int position, int clickType,
				int resId) {
			// The position indexes `list` directly. Only a click on the delMyComment view sends a
			// request.
			CommentBean bean = list.get(position);
			currentPostion = position;
			switch (view.getId()) {
			case R.id.delMyComment:
				deleteComment(bean.getUuid());
				break;

			}
		}
	};
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			refreshComment(false);
		}
	};

	/**
	 * Reads fields filled by the HTTP_CONTENT response, so it runs only after the detail succeeds.
	 */
	private void initHeaderView() {
		if (headerView != null) {
			// INVISIBLE hides the button but keeps its space in the layout.
			if (delFlag == 1) {
				headerView.findViewById(R.id.imgdelete).setVisibility(
						View.VISIBLE);
				headerView.findViewById(R.id.imgdelete).setOnClickListener(this);
			} else {
				headerView.findViewById(R.id.imgdelete).setVisibility(
						View.INVISIBLE);
			}
			TextView content = (TextView) headerView
					.findViewById(com.jalsaren.chatroom.R.id.content);
			TextView time = (TextView) headerView.findViewById(R.id.time);
			TextView view = (TextView) headerView.findViewById(com.jalsaren.chatroom.R.id.content);
			ImageView img = (ImageView) headerView
					.findViewById(R.id.imgwallshow);
			content.setText(jsonContent);
			time.setText(issueDate);
			voteText.setText(voteNum);
			// The placeholder shows until the picture loads. The disk cache is off, so the picture
			// is not stored on disk between loads.
			Glide.with(ImgWallShowUploadActivity.this).load(pic).centerCrop()
					.placeholder(R.drawable.big_default_wall)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(img);

		}
	}

	@Override
	public void onClick(View v) {
		// A null or empty session means no login: liking or commenting then opens
		// LoginDialogActivity instead of sending a request.
		String sessionId = DJYPrefer.getInstance().getSessionid();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.face:
			if (!window.isShowing()) {
				window.showAsDropDown(editTextComment);
			} else {
				window.dismiss();
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.ll_zan:
			if (StringUtils.isNull(sessionId)) {
				Intent intent = new Intent();
				intent.setClass(this, LoginDialogActivity.class);
				startActivity(intent);
			} else {
				// voteFalg1 is cleared before the request is sent and is not set back in this
				// class, so at most one vote request starts for each instance of this activity.
				if (voteFlag == 1) {
					UIUtils.showToast("已经赞过");
				} else {
					if (voteFalg1) {
						voteFalg1 = false;
						voteImg();
					}

				}
			}

			break;
		case R.id.imgdelete:
			deleteDialog.show();
			break;
		case R.id.commentSub:
			if (StringUtils.isNull(sessionId)) {
				Intent intent = new Intent();
				intent.setClass(this, LoginDialogActivity.class);
				startActivity(intent);
			} else {
				// The trimmed text is sent, and the box is cleared before the response arrives.
				String commentText = editTextComment.getText().toString()
						.trim();
				editTextComment.getText().clear();
				addComment(commentText);
			}
			break;
		}
	}

	private boolean voteFalg1 = true;

	/**
	 * Uses `task1`, whose success handler updates the like count and icon directly.
	 */
	private void voteImg() {
		HttpBean bean = new HttpBean();
		bean.setBaseUrl("https://www.server.example/mapi/voteApiImgWall.action");
		bean.getmPostData().put("imageId", imageId);
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		new HttpTask(bean, task1,
				ImgWallShowUploadActivity.this, true);
	}

	private IHttp task1 = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// The new count comes from the response's "info" field, which doHttpInBackground
			// stored as voteNum.
			String voteNum = (String) bean.getOtherData().get("voteNum");
			UIUtils.showToast("点赞成功");
			voteText.setBackgroundResource(R.drawable.upload_vote2);
			voteText.setText(voteNum);
			voteFlag = 1;

		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean isNormal = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					int result = JsonUtils.getInt(json, "result");
					if (result == 0) {
						bean.getOtherData().put("voteNum",
								JsonUtils.getString(json, "info"));
						isNormal = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isNormal;
		}
	};

	/**
	 * Posts to the same modelId and itemId the comment list reads; on success a toast is shown and
	 * the list reloads from page one.
	 */
	private void addComment(String commentText) {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("modelId", 7);
		bean.getmPostData().put("itemId", imageId);
		bean.getmPostData().put("content", commentText);
		bean.setUniqueType(HTTP_ADDCOMMENT);
		bean.setBaseUrl("https://www.server.example/mapi/addApiComment.action");

		new HttpTask(bean, task,
				ImgWallShowUploadActivity.this);

	}
}
