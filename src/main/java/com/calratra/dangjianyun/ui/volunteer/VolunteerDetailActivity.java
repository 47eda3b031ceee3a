/*
 * Shows the details of one service item, named by the "uuid" intent extra, with a comment list
 * below it that can be paged, added to and deleted from. onCreate builds a header holding the
 * detail fields and a comment box, attaches it to a CssListView, prepares a popup grid of face
 * images, then requests the detail. Every request goes through the shared IHttp task.
 * doHttpInBackground parses the JSON reply by the bean's unique type and stores results in the
 * bean's other data, and onHttpExecuteSuccess applies them. A successful detail load, a successful
 * post, and a delete while rows exist each trigger a fresh first-page comment fetch, and the
 * pageTime and loadmore fields carry paging state between fetches.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssListView.OnLoadmoreListener;
import com.calratra.common.view.GridAdapter;
import com.calratra.common.view.VolunteerCommentAdapter;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.CommentBean;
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

/**
 * The activity is its own click listener for the send button, the face button and the "all
 * content" text; the back button gets a separate anonymous listener.
 */
public class VolunteerDetailActivity extends Activity implements
		OnClickListener {
	private TextView nametv, serviceNametv, opernametv, fromNametv, durationtv,
			signNumtv, memberNumtv, memberNumLimittv, checkedNummtv,
			unCheckNumtv, contactsNametv, contactsPhonetv, startDatetv,
			endDatetv, addresstv, Contenttv, runStatusNametv;
	private View headerView;
	private TextView titletv, textCount, allcontenttv, opernametv1,
			fromNametv1, memberNumtv1, memberNumLimittv1, addresstv1;
	private ImageView ivArrow;
	private EditText editText;
	private String sessionid;
	private Button btsug;
	/**
	 * Index of the comment row last clicked through the list adapter; it stays -1 until a row is
	 * clicked, and the delete success path checks it before refreshing.
	 */
	private int currentPostion = -1;
	/**
	 * setUI fills name, content and partFlag from the detail reply. pageTime holds the cursor
	 * returned with the last comment page and is sent with the next load-more request.
	 */
	private String name = "", content = "", partFlag = "", pageTime = "";
	/**
	 * Rewritten after each comment page is parsed: false once currentPage reaches totalPages. It
	 * picks which footer text is shown.
	 */
	private boolean loadmore = true;
	private String uuid = "";
	private String type = "";
	private TextView  volunteerTypeName;

	/**
	 * Rendered through Html.fromHtml, with %s given the remaining character count, e.g. 200 for an
	 * empty box.
	 */
	private static final String EDIT_COUNT = "还能输入<font color=\"#fca308\" size=\"7\">%s</font>字";
	private static final int MAX_COUNT = 200;
	/**
	 * Request kinds stored as the HttpBean unique type. The shared task branches on them both when
	 * parsing and when applying results, and any type not matched falls into the comment-page
	 * branch, which covers HTTP_REFRESH and HTTP_LOADMORE.
	 */
	private static final int GET = 0, HTTP_ADD = 1, HTTP_REFRESH = 2,
			HTTP_LOADMORE = 3, HTTP_DELETE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_volunteer_detail);
		ExitApplication.getInstance().addActivity(this);

		// type must be present, since equalsIgnoreCase is called on it here and again in
		// innitheaderview; a null extra would throw.
		uuid = getIntent().getStringExtra("uuid");
		type = getIntent().getStringExtra("type");
		volunteerTypeName = (TextView) findViewById(R.id.nickname);
		if (type.equalsIgnoreCase("1")) {
			volunteerTypeName.setText("志愿者服务项目");
		}else {
			volunteerTypeName.setText("党员服务超市");
		}
		comBean.setItemId(uuid);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.djy_volunteer_detail_header, null);

		// Has to follow the inflate above because every header view is looked up from headerView,
		// and it reads type, so type must already be set.
		innitheaderview();

		listView = (CssListView) findViewById(R.id.listView);
		adapter = new VolunteerCommentAdapter(this, clicker, list, R.id.listView);
		listView.addHeaderView(headerView);
		listView.addFooter();
		listView.setLoadMoreListener(loadmoreListener);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);

		View view = LayoutInflater.from(this).inflate(R.layout.djy_face_gridview,
				null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		// face_img and face_name are used as parallel arrays: the clicked grid position indexes
		// both in itemClicker.
		List<String> imgs = Arrays.asList(DJYConfig.face_img);
		gAdapter = new GridAdapter(this, itemClicker, imgs, R.id.gridview);
		gridView.setAdapter(gAdapter);
		// face picker popup: full screen width, 300px high
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		window = new PopupWindow(view, screenWidth, 300);

		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// A background drawable, even one wrapping no bitmap, is what lets a PopupWindow close on
		// outside touches and the back key on older platform versions.
		window.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		window.setFocusable(true);

		// Only the detail is requested here; its success callback fills the header and then asks
		// for the first comment page.
		getContent();
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private IAdapterClick itemClicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View v, int position, int actionId,
				int viewId) {

		}

		@Override
		public void onAdapterViewClick(View v, int position, int actionId,
				int viewId) {
			try {
				// The span covers the whole escape text, so the box shows the image while getText
				// still returns the text, which is what sendText posts and what counts toward
				// MAX_COUNT.
				String name = DJYConfig.face_name[position];
				// 转义符代表的表情图片插入到EditText中
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));
				ImageSpan imagespan = new ImageSpan(getBaseContext(), b);
				SpannableString spannableString = new SpannableString(name);
				spannableString.setSpan(imagespan, 0, name.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				editText.append(spannableString);
			} catch (Exception e) {
				// Any failure, such as a position past the end of face_name, is only logged and
				// nothing is inserted.
				logger.e(e);
			}

		}
	};

	private PopupWindow window;
	private GridView gridView;
	private GridAdapter gAdapter;

	private void getContent() {
		HttpBean bean = new HttpBean();
		// Sends just the uuid; the reply comes back to task with unique type GET.
		bean.getmPostData().put("uuid", uuid);
		bean.setBaseUrl("https://www.server.example/mapi/getApiServiceDetail.action");
		bean.setUniqueType(GET);
		new HttpTask(bean, task, this, true);

	}

	private CommentBean comBean = new CommentBean();
	private CssListView listView = null;
	private VolunteerCommentAdapter adapter = null;
	private List<CommentBean> list = new ArrayList<CommentBean>();

	/**
	 * Looks up all header views. For type "1" the field labels are replaced, otherwise the
	 * layout's own labels remain. The counter starts at MAX_COUNT, and titletv gets name, which is
	 * still "" here until setUI sets it.
	 */
	private void innitheaderview() {
		nametv = (TextView) headerView.findViewById(R.id.name);
		
		serviceNametv = (TextView) headerView.findViewById(R.id.serviceName);
		opernametv = (TextView) headerView.findViewById(R.id.operName);
		fromNametv = (TextView) headerView.findViewById(R.id.fromName);
		durationtv = (TextView) headerView.findViewById(R.id.duration);
		signNumtv = (TextView) headerView.findViewById(R.id.signNum);
		memberNumtv = (TextView) headerView.findViewById(R.id.memberNum);
		memberNumLimittv = (TextView) headerView
				.findViewById(R.id.memberNumLimit);
		checkedNummtv = (TextView) headerView.findViewById(R.id.checkedNumm);
		unCheckNumtv = (TextView) headerView.findViewById(R.id.unCheckNum);
		contactsNametv = (TextView) headerView.findViewById(R.id.contactsName);
		contactsPhonetv = (TextView) headerView
				.findViewById(R.id.contactsPhone);
		startDatetv = (TextView) headerView.findViewById(R.id.startDate);
		endDatetv = (TextView) headerView.findViewById(R.id.endDate);
		addresstv = (TextView) headerView.findViewById(R.id.address);
		Contenttv = (TextView) headerView.findViewById(R.id.Content);
		runStatusNametv = (TextView) headerView.findViewById(R.id.runStatusName);
		btsug = (Button) headerView.findViewById(R.id.button_sug);
		titletv = (TextView) headerView.findViewById(R.id.title);
		editText = (EditText) headerView.findViewById(R.id.edittext);
		textCount = (TextView) headerView.findViewById(R.id.textCount);
		allcontenttv = (TextView) headerView.findViewById(R.id.allcontent);

		opernametv1 = (TextView) headerView.findViewById(R.id.operName1);
		fromNametv1 = (TextView) headerView.findViewById(R.id.fromName1);
		memberNumtv1 = (TextView) headerView.findViewById(R.id.memberNum1);
		memberNumLimittv1 = (TextView) headerView
				.findViewById(R.id.memberNumLimit1);
		addresstv1 = (TextView) headerView.findViewById(R.id.address1);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_arrow);

		if (type.equalsIgnoreCase("1")) {
			opernametv1.setText("发布单位：");
			fromNametv1.setText("项目来源：");
			memberNumtv1.setText("项目人数：");
			memberNumLimittv1.setText("项目人数上限：");
			addresstv1.setText("项目地点：");
		}
		btsug.setOnClickListener(this);
		headerView.findViewById(R.id.face).setOnClickListener(this);
		textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, MAX_COUNT)));
		editText.addTextChangedListener(watcher);
		titletv.setText(name);
	}

	private void refreshComment(boolean refresh) {
		HttpBean httpBean = new HttpBean();
		// The footer is switched first, so it changes state for both first-page and next-page
		// requests.
		listView.bufferFooter();
		if (refresh) {
			// Clearing and notifying here makes old rows vanish while the first page loads; an
			// empty pageTime asks for the first page.
			list.clear();
			adapter.notifyDataSetChanged();
			httpBean.setUniqueType(HTTP_REFRESH);
			httpBean.getmPostData().put("pageTime", "");
		} else {
			httpBean.setUniqueType(HTTP_LOADMORE);
			// Load-more sends the cursor saved from the previous page.
			httpBean.getmPostData().put("pageTime",
					StringUtils.nullToString(pageTime));
		}
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("itemId", uuid);
		// modelId 5 matches the value sendText posts with, so new comments appear in this same
		// list.
		httpBean.getmPostData().put("modelId", 5);
		httpBean.getmPostData().put("pageTag", 2);
		httpBean.setBaseUrl("https://www.server.example/mapi/dirApiComment.action");
		new HttpTask(httpBean, task, this);
	}

	/**
	 * 删除
	 */
	private void deleteComment(CommentBean cBean) {
		// Deletes by the comment's own uuid. On success the first page is fetched again instead of
		// removing one row locally.
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("uuid", cBean.getUuid());
		httpBean.setUniqueType(HTTP_DELETE);
		httpBean.setBaseUrl("https://www.server.example/mapi/delApiComment.action");
		new HttpTask(httpBean, task, this, true);
	}

	private void setUI(JSONObject jsonObj) {
		// A null object changes nothing. Each field passes through StringUtils.nullToString before
		// display, and an exception stops the remaining fields and is only logged.
		if (jsonObj != null) {
			try {
				content = StringUtils.nullToString(JsonUtils.getString(jsonObj,
						"content"));
				partFlag = StringUtils.nullToString(JsonUtils.getString(jsonObj,
						"partFlag"));
				name = StringUtils.nullToString(JsonUtils.getString(jsonObj,
						"name"));

				nametv.setText(StringUtils.nullToString(JsonUtils.getString(
						jsonObj, "name")));
				serviceNametv.setText("服务类型："+StringUtils.nullToString(JsonUtils.getString(
						jsonObj, "serviceName")));
				opernametv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "operName")));
				fromNametv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "fromName")));
				durationtv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "duration")));
				signNumtv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "signNum")));
				memberNumtv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "memberNum")));
				memberNumLimittv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "memberNumLimit")));
				checkedNummtv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "checkedNumm")));
				unCheckNumtv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "unCheckNum")));
				contactsNametv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "contactsName")));
				contactsPhonetv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "contactsPhone")));

				startDatetv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "startDate")));
				endDatetv.setText(StringUtils.nullToString(JsonUtils.getString(
						jsonObj, "endDate")));
				addresstv.setText(StringUtils.nullToString(JsonUtils.getString(
						jsonObj, "address")));
				// The header first shows partContent; the full text kept in content is shown only
				// when the "all content" link is clicked.
				Contenttv.setText(StringUtils.nullToString(JsonUtils.getString(
						jsonObj, "partContent")));
				runStatusNametv.setText(StringUtils.nullToString(JsonUtils
						.getString(jsonObj, "runStatusName")));
				// The title now gets the real name; innitheaderview set it while name was still
				// empty.
				titletv.setText(name);

				// Only a partFlag of "1" shows the "all content" link and arrow and makes the link
				// clickable; otherwise they keep the layout's default state.
				if (partFlag.equalsIgnoreCase("1")) {
					allcontenttv.setOnClickListener(this);
					allcontenttv.setVisibility(View.VISIBLE);
					ivArrow.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				logger.e(e);
			}

		}

	}

	private void sendText(String sugtext) {
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("modelId", 5);
		httpBean.getmPostData().put("itemId", uuid);
		httpBean.getmPostData()
				.put("content", StringUtils.nullToString(sugtext));
		httpBean.setUniqueType(HTTP_ADD);
		httpBean.setBaseUrl("https://www.server.example/mapi/addApiComment.action");
		new HttpTask(httpBean, task, this, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.allcontent) {
			// Replaces the partial text with the full content; nothing sets it back.
			Contenttv.setText(content);
		} else if (v.getId() == R.id.button_sug) {
			// The session is read at each tap, so a login finished in LoginDialogActivity takes
			// effect on the next tap, and the typed text stays in the box.
			sessionid = DJYPrefer.getInstance().getSessionid();
			String sugtext = editText.getText().toString().trim();
			if (StringUtils.isNull(sessionid)) {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				// The text is trimmed first, so input of only spaces gets the prompt toast and is
				// not sent.
				if (StringUtils.isNull(sugtext)) {
					UIUtils.showToast("请输入内容");
				} else {
					sendText(sugtext);
				}
			}
		} else if (v.getId() == R.id.face) {
			if (window.isShowing()) {
				window.dismiss();
			} else {
				// The keyboard is hidden before the popup drops down below the edit text, and the
				// same button closes it again.
				Utils.hideInputMethod(this);
				window.showAsDropDown(editText);
			}
		}
	}

	private OnLoadmoreListener loadmoreListener = new OnLoadmoreListener() {

		@Override
		public void loadmore() {
			// CssListView calls this when more rows are wanted; it fetches the next page using the
			// stored pageTime.
			refreshComment(false);
		}
	};

	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View v, int position, int actionId,
				int viewId) {

		}

		@Override
		public void onAdapterViewClick(View v, int position, int actionId,
				int viewId) {
			// position indexes list directly. Every click records currentPostion, but only a click
			// on the delete view sends a request.
			CommentBean cBean = list.get(position);
			currentPostion = position;
			if (v.getId() == R.id.delete) {
				deleteComment(cBean);
			}
		}
	};

	private IHttp task = new IHttp() {

		@SuppressWarnings("unchecked")
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			if (httpBean.getUniqueType() == HTTP_ADD) {
				// After a post the box is emptied and the list reloaded from the first page, so
				// the new comment appears in the server's order.
				editText.setText("");
				refreshComment(true);
				UIUtils.showToast("评论成功！");
			} else if (httpBean.getUniqueType() == GET) {
				JSONObject jsonobj = (JSONObject) httpBean.getOtherData().get(
						"json");
				setUI(jsonobj);
				refreshComment(true);
			} else if (httpBean.getUniqueType() == HTTP_DELETE) {
				// Refreshes only when the list had rows and a row was clicked; otherwise the
				// screen is left unchanged.
				if (list != null && !list.isEmpty() && currentPostion != -1) {
					refreshComment(true);
				}
			} else {
				if (httpBean.getUniqueType() == HTTP_REFRESH) {
					// A refresh replaces the list while load-more appends; the footer text follows
					// loadmore, which was set while parsing.
					list.clear();
				}
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
				List<CommentBean> temp = (List<CommentBean>) httpBean
						.getOtherData().get("list");
				if (!temp.isEmpty()) {
					list.addAll(temp);
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer progress) {

		}

		public void onHttpPreExecute(HttpBean bean) {

		}

		public boolean doHttpInBackground(HttpBean httpBean) {
			// Returns true only for a non-null reply whose "result" is 0. Otherwise the server's
			// "msg" is stored under "desc" for onHttpExecuteFailed, and an exception is logged and
			// yields false.
			boolean result = false;
			try {
				JSONObject jsonObj = (JSONObject) httpBean.getResponseData();
				if (jsonObj != null) {
					if (httpBean.getUniqueType() == HTTP_ADD) {

						int code = JsonUtils.getInt(jsonObj, "result");
						if (code == 0) {
							result = true;
						} else {
							httpBean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (httpBean.getUniqueType() == GET) {
						int code = JsonUtils.getInt(jsonObj, "result");
						if (code == 0) {
							JSONObject jsonobj = jsonObj
									.optJSONObject("info");
							httpBean.getOtherData().put("json", jsonobj);
							result = true;
						} else {
							httpBean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (httpBean.getUniqueType() == HTTP_DELETE) {
						int code = JsonUtils.getInt(jsonObj, "result");
						if (code == 0) {
							result = true;
						} else {
							httpBean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					} else {
						int code = JsonUtils.getInt(jsonObj, "result");
						if (code == 0) {
							// This local list shadows the field; it only travels through other
							// data to onHttpExecuteSuccess.
							List<CommentBean> list = DJYConfig
									.jsonToCommentBean(jsonObj);
							httpBean.getOtherData().put("list", list);
							int currentPage = JsonUtils.getInt(jsonObj,
									"currentPage");
							int totalPages = JsonUtils.getInt(jsonObj,
									"totalPages");
							// pageTime and loadmore are written here, before the success callback.
							// For example, currentPage 3 with totalPages 3 sets loadmore false,
							// and the footer then shows the last-page text.
							pageTime = JsonUtils.getString(jsonObj, "pageTime");
							if (currentPage >= totalPages) {
								loadmore = false;
							} else {
								loadmore = true;
							}
							result = true;
						} else {
							httpBean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// Shows the server message when parsing stored one, otherwise a generic server error
			// string.
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {

		}

	};

	/**
	 * Keeps the comment box at MAX_COUNT characters and updates the remaining-count text after
	 * each change.
	 */
	private TextWatcher watcher = new TextWatcher() {

		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Holds the full current text, which afterTextChanged compares against the limit.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Computed before any trimming, so it can briefly be negative. Example: typing one
			// character into a 200-character box gives s.length 201 and number -1, and because
			// temp is 201 long, the character just before the cursor is removed, leaving 200.
			int number = MAX_COUNT - s.length();
			textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, number)));
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			if (temp.length() > MAX_COUNT) {
				s.delete(selectionStart - 1, selectionEnd);
				// the cursor now: the delete runs this watcher again, which may delete more and set the
				// text anew
				int tempSelection = editText.getSelectionStart();
				// setText replaces the buffer and moves the cursor, so the position saved just
				// above is put back afterwards.
				editText.setText(s);
				editText.setSelection(tempSelection);
			}

		}
	};
}
