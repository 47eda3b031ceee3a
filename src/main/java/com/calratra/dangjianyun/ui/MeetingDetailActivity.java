/*
 * Shows one meeting record with its comment thread, lets the user post and delete comments with
 * inline face images, and links to the main tabs. The meeting passed in the launching intent fills
 * the header first; getContent then fetches its full text, and only after that succeeds does the
 * first comment page load. Every request goes through the shared IHttp callback, which tells
 * requests apart by their unique type. The background step checks the server result and sets the
 * paging state (pageTime, loadmore), which the success step on the UI then applies.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.Utils;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.GridAdapter;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.DJYUtil;
import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.model.MeetingBean;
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
 * 三会一课
 * 
 */
public class MeetingDetailActivity extends SherlockActivity implements View.OnClickListener{
	/**
	 * Request type codes. The shared callback branches on these to tell which request a response
	 * belongs to.
	 */
	private static final int HTTP_CONTENT = 1;
	private static final int HTTP_REFRESH = 2;
	private static final int HTTP_LOADMORE = 3;
	private static final int HTTP_DELETE = 4;
	private static final int HTTP_ADD = 5;
 
	private CssListView listView = null;
	private View headerView = null;
	private MeetingBean meetingBean = null;
	private CommentAdapter adapter = null;
	/**
	 * Backing list of the comment adapter. Refresh clears it and load-more appends to it.
	 */
	private List<CommentBean> list = new ArrayList<CommentBean>();
	/**
	 * Set from the last page response. When false, the footer shows the end-of-list text instead
	 * of the load-more text.
	 */
	private boolean loadmore = true;
	/**
	 * Paging cursor from the last comment response. Load-more sends it back, and a refresh sends
	 * an empty one to start over.
	 */
	private String pageTime = "";
	private Button buttonView;
	/**
	 * Index of the last tapped comment row, or -1 if none. A delete response reloads the list only
	 * when this is set.
	 */
	private int currentPostion = -1;
	private EditText editText;
	private PopupWindow window = null;
	private GridView gridView = null;
	private GridAdapter gAdapter = null;
	/**
	 * Re-read on each click, so a login done elsewhere counts the next time a tab is tapped.
	 */
	private String sessionid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybranch_meeting);
		ExitApplication.getInstance().addActivity(this);
		
		// The whole screen relies on this object. Each request reads its uuid, so a missing extra
		// fails at the first use.
		meetingBean = (MeetingBean)getIntent().getSerializableExtra("extra_object");
		
		headerView = LayoutInflater.from(this).inflate(R.layout.djy_meeting_detail_header, null);
		
		buttonView = (Button) this.findViewById(R.id.button_sug);
		editText = (EditText) this.findViewById(R.id.edittext);
		findViewById(R.id.face).setOnClickListener(this);
		
		listView = (CssListView)findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new CommentAdapter(this, clicker, list, com.jalsaren.chatroom.R.id.listView);
		
		// The footer and header go on before the adapter is set, and the header shows above the
		// comment rows.
		listView.addFooter();
		listView.addHeaderView(headerView);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setAdapter(adapter);
		
		TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		nickname.setText("三会一课");
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		
		// Fills the header from the intent data at once. The same call runs again when the detail
		// response arrives.
		initHeaderView();
		getContent();
		
		// Builds the face picker popup once. It spans the screen width, is 300 px tall and closes
		// on an outside touch, and the empty background drawable is set along with that.
		View view = LayoutInflater.from(MeetingDetailActivity.this).inflate(R.layout.djy_face_gridview, null);
		gridView = (GridView) view.findViewById(R.id.gridview);
		List<String> imgs = Arrays.asList(DJYConfig.face_img);
		gAdapter = new GridAdapter(this, itemClicker, imgs, R.id.gridview);
		gridView.setAdapter(gAdapter);
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		window = new PopupWindow(view, screenWidth, 300);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		window.setFocusable(true);
	}
	
	private void getContent(){
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("uuid", meetingBean.getUuid());
		httpBean.setUniqueType(HTTP_CONTENT);
		httpBean.setBaseUrl("https://www.branch-portal.example/mapi/getApiMeetingDetail.action");
		new HttpTask(httpBean,task,this,true);
	}
	
	/**
	 * Loads one page of comments. With refresh true it empties the list at once and asks for the
	 * first page with an empty cursor. Otherwise it sends the stored pageTime to get the next
	 * page. In both cases the footer is put into its loading state before the request goes out.
	 */
	private void refreshComment(boolean refresh){
		HttpBean httpBean = new HttpBean();
		listView.bufferFooter();
		
		if(refresh){
			list.clear();
			adapter.notifyDataSetChanged();
			httpBean.setUniqueType(HTTP_REFRESH);
			httpBean.getmPostData().put("pageTime", "");
		}else{
			httpBean.setUniqueType(HTTP_LOADMORE);
			httpBean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		}
		
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("itemId", meetingBean.getUuid());
		httpBean.getmPostData().put("modelId", 2);
		httpBean.getmPostData().put("pageTag", 2);
		httpBean.setBaseUrl("https://www.branch-portal.example/mapi/dirApiComment.action");
		new HttpTask(httpBean,task,this);
	}
	
	/**
	 * Posts a comment for this meeting. On success the text box is emptied and the list reloads
	 * from the first page.
	 */
	private void sendText(String text){
			HttpBean httpBean = new HttpBean();
			httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
			httpBean.getmPostData().put("modelId", 2);
			httpBean.getmPostData().put("itemId", meetingBean.getUuid());
			httpBean.getmPostData().put("content", StringUtils.nullToString(text));
			httpBean.setUniqueType(HTTP_ADD);
			httpBean.setBaseUrl("https://www.branch-portal.example/mapi/addApiComment.action");
			new HttpTask(httpBean,task,this,true);
	}
	
	/**
	 * Runs both at creation and after the detail response, so it sets its listeners again each
	 * time. The expand control and its arrow show only when the meeting's show-all flag is true.
	 */
	private void initHeaderView(){
		if(headerView != null){
			TextView title = (TextView) headerView.findViewById(com.jalsaren.chatroom.R.id.title);
			TextView content = (TextView) headerView.findViewById(com.jalsaren.chatroom.R.id.content);
			TextView text1 = (TextView) headerView.findViewById(R.id.text1);
			ImageView ivArrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
			text1.setOnClickListener(this);
			
			buttonView.setOnClickListener(this);
			
			title.setText(Html.fromHtml(StringUtils.nullToString(meetingBean.getTitle())));
			content.setText(Html.fromHtml(StringUtils.nullToString(meetingBean.getPartContent())));
			
			if (!meetingBean.isShowAll()) {
				text1.setVisibility(View.GONE);
				ivArrow.setVisibility(View.GONE);
			} else {
				text1.setVisibility(View.VISIBLE);
				ivArrow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Deletes a comment by its own uuid, not the meeting uuid. On success the list reloads from
	 * the first page.
	 */
	private void deleteComment(CommentBean cBean){
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("uuid", cBean.getUuid());
		httpBean.setUniqueType(HTTP_DELETE);
		httpBean.setBaseUrl("https://www.branch-portal.example/mapi/delApiComment.action");
		new HttpTask(httpBean,task,this,true);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		sessionid = DJYPrefer.getInstance().getSessionid();
		switch (v.getId()) {
		// Toggles the face popup below the text box, hiding the keyboard before showing it.
		case R.id.face:
			if (window.isShowing()){
				window.dismiss();
			}else {
				Utils.hideInputMethod(MeetingDetailActivity.this);
				window.showAsDropDown(editText);
			}
			break;
		case R.id.button_sug:
			// Trimmed, so text of only spaces counts as empty and is not sent.
			final String text = editText.getText().toString().trim();
			if (StringUtils.isNull(text)) {
				UIUtils.showToast("请输入内容");
				return;
			}
			sendText(text);
			break;
		case R.id.iv_tab_sy:
			intent = new Intent();
			intent.setClass(getBaseContext(), NsMainActivity.class);
			intent.putExtra("currentPosition", 0);
			startActivity(intent);
			break;
		case R.id.iv_tab_volun:
			intent = new Intent();
			intent.setClass(getBaseContext(), NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);
			break;
		// The chat and personal tabs need a session. With no session id the user is sent to the
		// login dialog instead of the main screen.
		case R.id.iv_tab_chat:
			intent = new Intent();
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			}else {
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
			}else {
				intent.setClass(getBaseContext(), NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		// Expands the header by swapping the partial text for the full content fetched by
		// getContent, then hides the expand link.
		case R.id.text1:
			headerView.findViewById(R.id.text1).setVisibility(View.GONE);
			TextView content = (TextView) headerView.findViewById(com.jalsaren.chatroom.R.id.content);
			content.setText(Html.fromHtml(meetingBean.getContent()));
			break;
		default:
			break;
		}
	}
	
	private CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		
		@Override
		public void loadmore() {
			refreshComment(false);
		}
	};
	
	private IAdapterClick itemClicker = new IAdapterClick() {
		
		@Override
		public void onAdapterViewLongClick(View view, int position, int whichView,
				int whichList) {
			
		}
		
		// position indexes both face_name and face_img, so the two arrays must line up. The name
		// text is added to the box with an image span over all of it, so the box shows the picture
		// while its text stays the name. A bad index or decode error is only logged.
		@Override
		public void onAdapterViewClick(View view, int position, int whichView,
				int whichList) {
			try {
				final String name = DJYConfig.face_name[position];
				Bitmap b = BitmapFactory.decodeResource(getResources(), BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));
				ImageSpan imagespan = new ImageSpan(getBaseContext(), b);
				SpannableString spstr = new SpannableString(name);
				spstr.setSpan(imagespan, 0, name.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				editText.append(spstr);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};
	
	private IHttp task = new IHttp() {
		
		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer number) {
			
		}
		
		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
			
		}
		
		// Runs after doHttpInBackground returns true. The detail response updates the meeting,
		// redraws the header and then starts the first comment load.
		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			try {
				if (httpBean.getUniqueType() == HTTP_CONTENT) {
					JSONObject jsonObj = (JSONObject)httpBean.getResponseData();
					JSONObject jsonTemp = jsonObj.optJSONObject("info");
					meetingBean.setPartContent(JsonUtils.getString(jsonTemp, "partContent"));
					meetingBean.setContent(JsonUtils.getString(jsonTemp, "content"));
					meetingBean.setShowAll(jsonTemp.optBoolean("isShowAll"));
					initHeaderView();
					refreshComment(true);
				} else if(httpBean.getUniqueType() == HTTP_DELETE){
					if(list != null && !list.isEmpty() && currentPostion != -1){
						refreshComment(true);
					}
				} else if (httpBean.getUniqueType() == HTTP_ADD) {
					editText.setText("");
					refreshComment(true);
				} else{
					if(httpBean.getUniqueType() == HTTP_REFRESH){
						list.clear();
					}
					
					listView.onRefreshComplete();
					if(loadmore){
						listView.resetFooter(getString(R.string.loadmore));
					}else{
						listView.resetFooter(getString(R.string.loadmore_tolast));
					}
					
					List<CommentBean> temp = (List<CommentBean>)httpBean.getOtherData().get("list");
					if(!temp.isEmpty()){
						list.addAll(temp);
					}
					
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
		
		// Also runs when the background step returns false. Only the list-loading requests put the
		// footer into its loading state, so only they reset it here. A server msg stored under
		// "desc" is shown if present, or else a generic server error.
		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			if(httpBean.getUniqueType()!= HTTP_ADD&&
					httpBean.getUniqueType() != HTTP_CONTENT&&
					httpBean.getUniqueType() != HTTP_DELETE){
				listView.onRefreshComplete();
				if(loadmore){
					listView.resetFooter(getString(R.string.loadmore));
				}else{
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			}
			if(httpBean.getOtherData().containsKey("desc")){
				UIUtils.showToast(httpBean.getOtherData().get("desc").toString());
			}else{
				UIUtils.showToast(R.string.err_server);
			}
		}
		
		@Override
		public void onHttpCancelled(HttpBean httpBean) {
			
		}
		
		// Decides success for each request. A result of 0 counts as success, and any other result
		// stores the server msg under "desc" for the failure toast. A null response or a parse
		// exception returns false.
		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean rtn = false;
			
			try {
				if(httpBean.getResponseData()!=null){
					JSONObject jsonObj = (JSONObject)httpBean.getResponseData();
					
					if (httpBean.getUniqueType() == HTTP_CONTENT) {
						if(JsonUtils.getInt(jsonObj, "result")==0){
							rtn = true;
						}else{
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					} else if (httpBean.getUniqueType() == HTTP_ADD) {
						if(JsonUtils.getInt(jsonObj, "result")==0){
							rtn = true;
						}else{
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					} else if(httpBean.getUniqueType() == HTTP_DELETE){
						if(JsonUtils.getInt(jsonObj, "result")==0){
							rtn = true;
						}else{
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					} else {
						if(JsonUtils.getInt(jsonObj, "result")==0){
							// Comment pages also set the paging state. For example, currentPage 3
							// with totalPages 3 sets loadmore false and the footer shows the
							// end-of-list text. With currentPage 1 and totalPages 3, loadmore
							// stays true.
							httpBean.getOtherData().put("list", DJYConfig.jsonToCommentBean(jsonObj));
							int currentPage =  JsonUtils.getInt(jsonObj, "currentPage");
							int totalPage =  JsonUtils.getInt(jsonObj, "totalPages");
							pageTime = JsonUtils.getString(jsonObj, "pageTime");
							
							if(currentPage >= totalPage){
								loadmore = false;
							}else{
								loadmore = true; 
							}
							
							rtn = true;
						}else{
							httpBean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			
			return rtn;
		}
	};
	
	/**
	 * Row clicks from the comment adapter. position is used directly as an index into list, and it
	 * is stored so the delete response can check it.
	 */
	private IAdapterClick clicker = new IAdapterClick() {
		@Override
		public void onAdapterViewLongClick(View view, int position, int clickType,
				int adapterViewId) {
		}
		
		@Override
		public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
			CommentBean bean = list.get(position);
			currentPostion = position;
			
			if(view.getId() == R.id.delete){
				deleteComment(bean);
			}else if(view.getId() == R.id.text1){
				// The reply uses the meeting title and uuid so it is tied to this meeting.
				DJYUtil.rewordComment(getBaseContext(), bean, meetingBean.getTitle(), meetingBean.getUuid());
			}
		}
	};
}
