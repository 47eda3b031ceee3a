/*
 * Shows the replies to one comment passed in the intent, with a header describing that comment,
 * and lets the user post a reply, insert face images into it and delete a reply. Reloading,
 * paging, posting and deleting all build an HttpBean tagged with a request type and hand it to
 * HttpTask with the single callback task. doHttpInBackground parses the JSON and stores the parsed
 * list and paging state, and the success handler updates the list. The shared state is list,
 * pageTime, loadmore and currentPostion, which the request methods and the callback both read and
 * write.
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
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

public class RewordCommentActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Each request is tagged with one of these codes so the shared callback can tell which request
	 * finished, so the four values must stay distinct.
	 */
	private static final int HTTP_ADD = 1;
	private static final int HTTP_REFRESH = 2;
	private static final int HTTP_LOADMORE = 3;
	private static final int HTTP_DELETE = 4;

	/**
	 * The %s gets the number of characters left, for example 200 when empty and 185 after 15
	 * characters, and Html.fromHtml renders the font tag as coloured text.
	 */
	private static final String EDIT_COUNT = "还能输入<font color=\"#fca308\" size=\"7\">%s</font>字";
	/**
	 * The watcher trims any input longer than this, and the counter counts down from it.
	 */
	private static final int MAX_COUNT = 200;

	private EditText editText;
	private TextView textCount;

	private RequestManager mRequestManager;

	private CssListView listView = null;
	private View headerView = null;
	private CommentBean comBean = null;
	private CommentAdapter adapter = null;
	/**
	 * The adapter is built on this same list instance, so changing the list and calling
	 * notifyDataSetChanged is how the rows are updated.
	 */
	private List<CommentBean> list = new ArrayList<CommentBean>();
	/**
	 * Set by doHttpInBackground from currentPage and totalPages, and used to pick the footer text
	 * after each page.
	 */
	private boolean loadmore = true;
	/**
	 * The paging cursor returned with each page and sent with the next load-more request, while a
	 * refresh always sends an empty value.
	 */
	private String pageTime = "";
	/**
	 * Index of the reply row clicked last, which stays -1 until a row is clicked; a successful
	 * delete only reloads when this has been set.
	 */
	private int currentPostion = -1;

	private PopupWindow window = null;
	private GridView gridView = null;
	private GridAdapter gAdapter = null;
	private ImageView faceView = null;

	private String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybranch_meeting);
		ExitApplication.getInstance().addActivity(this);

		mRequestManager = Glide.with(this);
		// Every request and the header read comBean, so the activity needs a CommentBean in the
		// extra_object extra.
		comBean = (CommentBean) getIntent().getSerializableExtra("extra_object");
		headerView = LayoutInflater.from(this).inflate(R.layout.djy_reword_comment_header, null);
		listView = (CssListView) this.findViewById(R.id.listView);
		adapter = new CommentAdapter(this, clicker, list, R.id.listView, true);
		listView.addFooter();
		listView.addHeaderView(headerView);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setAdapter(adapter);

		// initHeaderView assigns textCount, so it must run before the watcher is attached, because
		// the watcher writes to textCount on every edit.
		initHeaderView();
		refreshComment(true);

		editText = (EditText) this.findViewById(R.id.edittext);
		editText.addTextChangedListener(watcher);

		((TextView) findViewById(R.id.nickname)).setText("三会一课");

		View view = LayoutInflater.from(this).inflate(R.layout.djy_face_gridview, null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		List<String> imgs = Arrays.asList(DJYConfig.face_img);
		gAdapter = new GridAdapter(this, itemClicker, imgs, R.id.gridview);
		gridView.setAdapter(gAdapter);

		// The face popup spans the full screen width and is 300 pixels high.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		window = new PopupWindow(view, screenWidth, 300);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Giving the popup a background, even an empty bitmap, is what lets setOutsideTouchable
		// dismiss it on a touch outside on many Android versions.
		window.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		window.setFocusable(true);

		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button button = (Button) findViewById(R.id.button_sug);
		button.setText("回复");
		button.setOnClickListener(this);

		faceView = (ImageView) findViewById(R.id.face);
		faceView.setOnClickListener(this);
	}

	/**
	 * Any touch outside the face icon closes the popup. Touches on the icon are left alone so that
	 * onClick can toggle it, otherwise a tap would close the popup here and then reopen it in
	 * onClick.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect r = new Rect();
		faceView.getGlobalVisibleRect(r);
		if (!r.contains((int) ev.getX(), (int) ev.getY())) {
			if (window.isShowing()) {
				window.dismiss();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With isRefresh true it empties the list and asks for the first page with an empty pageTime.
	 * With false it asks for the page after the stored pageTime, and the results are appended.
	 */
	private void refreshComment(boolean isRefresh) {
		final HttpBean httpBean = new HttpBean();
		listView.bufferFooter();
		if (isRefresh) {
			// Clearing here empties the screen before the response arrives, and the success
			// handler clears the list again for HTTP_REFRESH before adding the new rows.
			list.clear();
			adapter.notifyDataSetChanged();
			httpBean.setUniqueType(HTTP_REFRESH);
			httpBean.getmPostData().put("pageTime", "");
		} else {
			httpBean.setUniqueType(HTTP_LOADMORE);
			httpBean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		}
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("commentId", comBean.getUuid());
		httpBean.getmPostData().put("pageTag", 2);
		httpBean.setBaseUrl("https://www.party-app.example/mapi/dirApiCommentReply.action");
		new HttpTask(httpBean, task, this);
	}

	/**
	 * Fills the header from comBean and captures textCount for the watcher; it does nothing if the
	 * header was not inflated.
	 */
	private void initHeaderView() {
		if (headerView != null) {
			TextView title = (TextView) headerView.findViewById(R.id.title);
			textCount = (TextView) headerView.findViewById(R.id.textCount);
			ImageView imageView = (ImageView) headerView.findViewById(R.id.imageView);
			TextView name = (TextView) headerView.findViewById(R.id.name);
			TextView time = (TextView) headerView.findViewById(R.id.time);
			TextView content = (TextView) headerView.findViewById(R.id.content);
			// The avatar is never kept in Glide's disk cache, and the placeholder image is shown
			// both while loading and on error.
			mRequestManager.load(comBean.getPic50()).centerCrop().placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

			textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, MAX_COUNT)));
			title.setText(comBean.getTitle());
			name.setText(comBean.getUserName());
			time.setText(comBean.getIssueDate());
			// imageGetter lets img tags inside the comment body render as images.
			content.setText(Html.fromHtml(StringUtils.nullToString(comBean.getPageContent()),
					CommentAdapter.imageGetter, null));
		}
	}

	/**
	 * 删除评论
	 */
	private void deleteComment(CommentBean cBean) {
		// Only the reply's uuid and the session are sent, and on success the whole list is
		// reloaded rather than the row being removed.
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("uuid", cBean.getUuid());
		httpBean.setUniqueType(HTTP_DELETE);
		httpBean.setBaseUrl("https://www.party-app.example/mapi/delApiCommentReply.action");
		new HttpTask(httpBean, task, this, true);
	}

	/**
	 * 发表评论
	 */
	private void sendText(String text) {
		// Sends the text together with the parent comment's uuid and its content id; a successful
		// reply clears the input and reloads the list.
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("commentId", comBean.getUuid());
		httpBean.getmPostData().put("itemId", comBean.getContentId());
		httpBean.getmPostData().put("content", StringUtils.nullToString(text));
		httpBean.setUniqueType(HTTP_ADD);
		httpBean.setBaseUrl("https://www.party-app.example/mapi/addApiCommentReply.action");
		new HttpTask(httpBean, task, this, true);
	}

	@Override
	public void onClick(View v) {
		// The session is re-read on every click so that a login done elsewhere takes effect, and
		// an empty session sends the last two tabs to the login dialog.
		sessionid = DJYPrefer.getInstance().getSessionid();
		switch (v.getId()) {
		case R.id.face:
			// The keyboard is hidden first so it does not cover the popup, which drops down under
			// the input field.
			if (!window.isShowing()) {
				Utils.hideInputMethod(this);
				window.showAsDropDown(editText);
			} else {
				window.dismiss();
			}
			break;

		case R.id.button_sug:
			// Trimming makes whitespace-only input count as empty, which shows a toast and sends
			// nothing.
			String text = editText.getText().toString().trim();
			if (StringUtils.isNull(text)) {
				UIUtils.showToast("请输入内容");
				return;
			}
			sendText(text);
			break;
		case R.id.iv_tab_sy:
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), NsMainActivity.class);
			// Each tab icon opens NsMainActivity with its own index, from 0 to 3.
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:
			intent = new Intent();
			intent.setClass(getBaseContext(), NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		case R.id.iv_tab_chat:
			intent = new Intent();
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getBaseContext(), NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);
			}
			break;
		case R.id.iv_tab_personal:
			intent = new Intent();
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getBaseContext(), NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every request from this screen, and it branches on getUniqueType; otherData
	 * carries the parsed list and the error text from doHttpInBackground to the other handlers.
	 */
	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer progress) {
		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			try {
				if (httpBean.getUniqueType() == HTTP_ADD) {
					// Clearing the input runs the watcher, which resets the counter to 200, and
					// the reload from the first page makes the new reply appear.
					editText.setText("");
					refreshComment(true);
				} else if (httpBean.getUniqueType() == HTTP_DELETE) {
					if (list != null && !list.isEmpty() && currentPostion != -1) {
						refreshComment(true);
					}
				} else {
					// A refresh replaces the rows and a load-more appends them. With two pages,
					// page 1 leaves loadmore true and the footer offers more, while page 2 gives 2
					// >= 2, so loadmore is false and the footer shows the end text.
					if (httpBean.getUniqueType() == HTTP_REFRESH) {
						list.clear();
					}
					listView.onRefreshComplete();
					if (loadmore) {
						listView.resetFooter(getString(R.string.loadmore));
					} else {
						listView.resetFooter(getString(R.string.loadmore_tolast));
					}

					List<CommentBean> temp = (List<CommentBean>) httpBean.getOtherData().get("list");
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
		public void onHttpExecuteFailed(HttpBean httpBean) {
			// Only list requests reset the refresh and footer state, because posting and deleting
			// never touched them. The toast then shows the server's msg if one was stored, or the
			// generic error.
			if (httpBean.getUniqueType() != HTTP_ADD && httpBean.getUniqueType() != HTTP_DELETE) {
				listView.onRefreshComplete();
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			}
			if (httpBean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(httpBean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}

		// A response counts as success only when its result is 0, otherwise the server's msg is
		// stored as desc. A null response or a parsing exception returns false.
		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean isSuccess = false;
			try {
				if (httpBean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
					if (httpBean.getUniqueType() == HTTP_ADD) {
						if (JsonUtils.getInt(jsonObj, "result") == 0) {
							isSuccess = true;
						} else {
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (httpBean.getUniqueType() == HTTP_DELETE) {
						if (JsonUtils.getInt(jsonObj, "result") == 0) {
							isSuccess = true;
						} else {
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					} else {
						if (JsonUtils.getInt(jsonObj, "result") == 0) {
							httpBean.getOtherData().put("list", DJYConfig.jsonToCommentBean(jsonObj));
							int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
							int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
							// pageTime and loadmore are written here, and refreshComment and the
							// success handler read them afterwards.
							pageTime = JsonUtils.getString(jsonObj, "pageTime");
							// Using >= also ends paging when totalPages is 0, so an empty result
							// shows the end footer.
							if (currentPage >= totalPage) {
								loadmore = false;
							} else {
								loadmore = true;
							}
							isSuccess = true;
						} else {
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isSuccess;
		}
	};

	/**
	 * The list view calls this when the user reaches the footer, and it fetches the page after
	 * pageTime.
	 */
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			refreshComment(false);
		}
	};

	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int position, int groupPosition, int listViewId) {
			
		}

		@Override
		public void onAdapterViewClick(View view, final int position, int groupPosition, int listViewId) {
			final CommentBean bean = list.get(position);
			// The position is recorded for a click on any view in the row, but only a click on the
			// delete view sends a request.
			currentPostion = position;
			if (view.getId() == R.id.delete) {
				deleteComment(bean);
			}
		}
	};

	/**
	 * Fills the face grid, with each cell's background resolved by name from the face_img entries;
	 * the TagBean with the position tells itemClicker which face was picked.
	 */
	class GridAdapter extends IAdapter<List<String>> {
		public GridAdapter(Context cxt, IAdapterClick clicker, List<String> datas, final int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			String img = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.djy_face_item, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			imageView.setBackgroundResource(BaseApplication.getChildDrawableId(img));
			TagBean bean = new TagBean(position, listViewId);
			setAdapterItemClick(contentView, bean);
			return contentView;
		}
	}

	/**
	 * Appends the face's name as text covered by an ImageSpan, so the field shows the image while
	 * its text, which is what gets sent, holds the name. face_name and face_img are read at the
	 * same index, so they must stay in the same order; an index out of range is caught and logged.
	 */
	private IAdapterClick itemClicker = new IAdapterClick() {
		@Override
		public void onAdapterViewClick(View view, int position, int groupPosition, int listViewId) {
			try {
				String name = DJYConfig.face_name[position];
				Bitmap b = BitmapFactory.decodeResource(getResources(), BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));
				ImageSpan imagespan = new ImageSpan(getBaseContext(), b);
				SpannableString spstr = new SpannableString(name);
				// The span covers the whole name, so the inserted characters all show as the
				// single image.
				spstr.setSpan(imagespan, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				editText.append(spstr);
			} catch (Exception e) {
				logger.e(e);
			}

		}

		@Override
		public void onAdapterViewLongClick(View view, int position, int groupPosition, int listViewId) {
			
		}
	};

	/**
	 * Keeps the counter up to date and cuts input longer than MAX_COUNT.
	 */
	private TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the latest text for the length check in afterTextChanged.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Face names count by their characters, not as one image each, and the number can go
			// below zero for a moment before the cut runs.
			int number = MAX_COUNT - s.length();
			textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, number)));
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			// For example, with the cursor at the end of 202 characters, the delete removes the
			// character before the cursor, leaving 201. The nested call it sets off removes one
			// more, leaving 200, and the check then stops.
			if (temp.length() > MAX_COUNT) {
				s.delete(selectionStart - 1, selectionEnd);
				// the cursor now: the delete runs this watcher again, which may delete more and set the
				// text anew
				int tempSelection = editText.getSelectionStart();
				// Setting the text again and restoring the saved cursor keeps the caret where the
				// character was removed.
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}
	};
}
