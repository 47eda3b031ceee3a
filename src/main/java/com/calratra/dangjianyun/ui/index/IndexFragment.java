/*
 * Home screen that switches its header between a logged-out bar and a logged-in bar with nickname,
 * organisation, avatar, point and order. It also runs a news banner pager and a grid of entries
 * that open other activities. refresh and getPoint send requests through HttpTask with the shared
 * task callback. Its doHttpInBackground parses the JSON by request type, and onHttpExecuteSuccess
 * fills list, the dots and the title. A Handler advances the banner every four seconds from
 * onCreate until onDestroy. checkSession asks the server about the stored session and clears it
 * when the server rejects it.
 */
package com.calratra.dangjianyun.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.CircleImageView;
import com.calratra.common.view.GalleryWidget.GalleryViewPager;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.LoginActivity;
import com.calratra.dangjianyun.ui.MeetingActivity;
import com.calratra.dangjianyun.ui.NewsCenterActivity;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.center.PersonIntegralActivity;
import com.calratra.dangjianyun.ui.dailyactivity.DailyActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallColumnActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.mailbox.MailBoxActivity;
import com.calratra.dangjianyun.ui.mybranch.MyBranchActivity;
import com.calratra.dangjianyun.ui.news.ImagePagerAdapter;
import com.calratra.dangjianyun.ui.questionnaire.QuestionnaireActivity;
import com.calratra.dangjianyun.ui.twodcode.CaptureActivity;
import com.calratra.dangjianyun.ui.volunteer.VolunteerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页（包含登录和未登录两种处理）
 */
public class IndexFragment extends SherlockFragment implements View.OnClickListener {
	ImageView imgQrCode;
	LinearLayout mainBar;
	RelativeLayout mainBar1, mainBar2;
	/**
	 * order and point are written by the task's background parsing of a point response and read
	 * back in its success callback, so they hold the last values received.
	 */
	int order;
	String point;
	private static final String TAG = "IndexFragment";
	private static final int HTTP_REFRESH = 2, HTTP_POINT = 3;
	/**
	 * Banner items. The same final instance is handed to ImagePagerAdapter, and each successful
	 * news response clears and refills it rather than replacing it.
	 */
	private final List<NewsBean> list = new ArrayList<NewsBean>();
	private View view = null;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * isContinue is set by the touch listeners: false while a finger is down or moving, true
	 * otherwise. isInit being true lets loadData start one refresh, and refresh resets it to
	 * false.
	 */
	private boolean isContinue = true, isInit;
	private RequestManager mRequestManager;
	private TextView title, djy_score, djy_order;
	private GalleryViewPager pager;
	private int currentItem;
	// 图片适配器
	private ImagePagerAdapter imagePagerAdapter;
	private CircleImageView userPic = null;
	/**
	 * Dot views appended in order from dot_0 by each news response; onPageSelected indexes them by
	 * pager position.
	 */
	private final ArrayList<View> dots = new ArrayList<View>();
	private int oldPosition = 0;// 记录上一次点的位置
	private String picUrl = null;
	private String sessionid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		mRequestManager = Glide.with(this);
		// Starts the slideshow: the first message fires after four seconds, and handleMessage
		// schedules each following one.
		handler.sendEmptyMessageDelayed(0, 4000);
		Log.d(TAG, "SherlockFragment-----onCreate");
	}

	@Override
	public void onDestroy() {
		// the banner's paging started in onCreate reposts itself: stop it with the fragment
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		view = inflater.inflate(R.layout.djy_main_721, container, false);
		imgQrCode = (ImageView) view.findViewById(R.id.img_qr_code);
		mainBar = (LinearLayout) view.findViewById(R.id.mainBar);
		mainBar1 = (RelativeLayout) view.findViewById(R.id.mainBar1);
		mainBar2 = (RelativeLayout) view.findViewById(R.id.mainBar2);
		userPic = (CircleImageView) view.findViewById(R.id.upicture);
		djy_score = (TextView) view.findViewById(R.id.djy_score);
		djy_order = (TextView) view.findViewById(R.id.djy_order);
		djy_score.setOnClickListener(this);
		djy_order.setOnClickListener(this);
		userPic.setOnClickListener(this);
		imgQrCode.setOnClickListener(this);
		view.findViewById(R.id.btn_index_login).setOnClickListener(this);
		view.findViewById(R.id.newscenter_layout).setOnClickListener(this);
		view.findViewById(R.id.shyk_layout).setOnClickListener(this);
		view.findViewById(R.id.mybranch_layout).setOnClickListener(this);
		view.findViewById(R.id.day_action_layout).setOnClickListener(this);
		view.findViewById(R.id.zyfw_layout).setOnClickListener(this);
		view.findViewById(R.id.dcwj_layout).setOnClickListener(this);
		view.findViewById(R.id.shuiji_email_layout).setOnClickListener(this);
		view.findViewById(R.id.lxyz_layout).setOnClickListener(this);
		view.findViewById(R.id.mainBar2).setOnClickListener(this);
		view.findViewById(R.id.img_wall_layout).setOnClickListener(this);
		pager = (GalleryViewPager) view.findViewById(R.id.pager);
		imagePagerAdapter = new ImagePagerAdapter(getActivity(), list);
		pager.setAdapter(imagePagerAdapter);
		// Restores the page last recorded by onPageSelected when the view is rebuilt.
		pager.setCurrentItem(currentItem);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only four dot views exist, so positions 4 and above change no dot. The size
				// check also covers the empty list before any data arrives.
				if (list != null && list.size() > 0 && position < 4) {
					title.setText(list.get(position).getTitle());
					dots.get(oldPosition).setBackgroundResource(
							R.drawable.dot_normal);
					dots.get(position)
							.setBackgroundResource(R.drawable.dot_focused);
				}
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				System.out.println("===============onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Records in isContinue whether a finger is on the pager; returning false leaves the event
		// to the pager, so swiping still works.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Because refresh clears isInit as soon as it sends, repeated visibility changes do not
		// request again until isInit is set back to true.
		if (isInit) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so the header follows the stored session. checkSession confirms
		// it with the server, and getPoint is only sent when a session exists.
		sessionid = DJYPrefer.getInstance().getSessionid();
		checkSession(sessionid);
		if (!StringUtils.isNull(sessionid)) {
			mainBar2.setVisibility(View.GONE);
			mainBar1.setVisibility(View.VISIBLE);
			TextView nickName = (TextView) view.findViewById(R.id.nicknam);
			TextView organname = (TextView) view.findViewById(R.id.organnam);
			nickName.setText(DJYPrefer.getInstance().getNickName());
			organname.setText(DJYPrefer.getInstance().getOrganname());
			nickName.setOnClickListener(this);
			organname.setOnClickListener(this);
			getPoint(sessionid);
		} else {
			mainBar2.setVisibility(View.VISIBLE);
		}
		// Both branches load the stored avatar URL into userPic with the disk cache off, so a
		// changed picture shows on the next resume; picUrl only remembers the last URL used.
		if (StringUtils.isNull(picUrl)) {
			picUrl = DJYPrefer.getInstance().getUserPic();
			mRequestManager.load(picUrl).centerCrop()
					.placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(userPic);
		} else {
			if (!picUrl.equals(DJYPrefer.getInstance().getUserPic())) {
				picUrl = DJYPrefer.getInstance().getUserPic();
			}
			mRequestManager.load(picUrl).centerCrop()
					.placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(userPic);
		}

		// If the fragment is visible on resume, the banner and the dot tracking are reset to the
		// first item, and loadData is tried, which sends only while isInit is true.
		if (getUserVisibleHint()) {
			oldPosition = 0;
			pager.setCurrentItem(0);
			loadData();
		}
	}

	/**
	 * Shares the task callback with refresh; the HTTP_POINT tag makes doHttpInBackground parse the
	 * info array instead of news.
	 */
	private void getPoint(String sessionid) {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", sessionid);
		bean.setUniqueType(HTTP_POINT);
		bean.setBaseUrl("https://www.app.example/mapi/getApiMyPoint.action");
		new HttpTask(bean, task, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The QR scan, branch, meeting and daily activity entries send a user with no sessionid to
		// LoginDialogActivity. sessionid is the field read in onResume and cleared by sessionTask
		// after a rejection.
		switch (v.getId()) {
		case R.id.img_qr_code: {
			// 二维码
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getActivity(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.btn_index_login: {
			// 登录
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.upicture:
		case R.id.nicknam: {
			// 个人中心
			intent.setClass(getActivity(), NsMainActivity.class);
			// NsMainActivity receives currentPosition: 3 from the avatar and nickname, and 1
			// together with study_tab from the lxyz entry.
			intent.putExtra("currentPosition", 3);
			startActivity(intent);
		}
			break;
		case R.id.djy_score:
		case R.id.djy_order: {
			// 积分
			intent.setClass(getActivity(), PersonIntegralActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.mybranch_layout:
		case R.id.organnam: {
			// 所属支部
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getActivity(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), MyBranchActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.newscenter_layout: {
			// 新闻中心
			intent.setClass(getSherlockActivity(), NewsCenterActivity.class);
			getSherlockActivity().startActivity(intent);
		}
			break;
		case R.id.shyk_layout: {
			// 会议
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getActivity(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), MeetingActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.day_action_layout: {
			// 日常活动
			if (StringUtils.isNull(sessionid)) {
				intent.setClass(getActivity(), LoginDialogActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), DailyActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.zyfw_layout: {
			// 志愿服务
			intent.setClass(getActivity(), VolunteerActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.dcwj_layout: {
			// 调查问卷
			intent.setClass(getActivity(), QuestionnaireActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.shuiji_email_layout:
			// 信箱
			intent.setClass(getActivity(), MailBoxActivity.class);
			startActivity(intent);
			break;
		case R.id.lxyz_layout: {
			// 两学一做
			intent.setClass(getActivity(), NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			intent.putExtra("study_tab", "lxyz");
			startActivity(intent);
		}
			break;
		case R.id.img_wall_layout:
			intent.setClass(getActivity(), ImgWallColumnActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		super.onActivityCreated(savedInstanceState);
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Only a pull from the top starts a reload; onRefresh then calls refresh directly, so the
		// loadData check does not apply.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						isInit = true;
						refresh();
					}
				});
		// The same finger-down bookkeeping as the pager, for touches on the scroll container.
		mPullRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refresh() {
		// 网络刷新数据请求 更新图片信息
		HttpBean bean = new HttpBean();
		// Fixed request fields; pageTime is the current time in milliseconds as a string, so each
		// refresh asks relative to now.
		bean.getmPostData().put("pageTag", 2);
		String pageTime = String.valueOf(System.currentTimeMillis());
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("newsType", 1);
		bean.getmPostData().put("columnType", 1);
		bean.setUniqueType(HTTP_REFRESH);
		bean.setBaseUrl("https://www.app.example/mapi/dirApiNsNews.action");
		new HttpTask(bean, task, this);
		// isInit is cleared when the request is sent, not when it answers. A failed load is
		// therefore not repeated by visibility changes, only by pull-to-refresh or a new onCreate.
		isInit = false;
	}

	private void checkSession(String sessionid) {
		if (!StringUtils.isNull(sessionid)) {
			HttpBean bean = new HttpBean();
			bean.setBaseUrl("https://www.app.example/mapi/checkSession.action");
			// Sends the session from preferences, the same value onResume passed in.
			bean.getmPostData().put("sessionid",
					DJYPrefer.getInstance().getSessionid());
			new HttpTask(bean, sessionTask, this);
		}
	}

	/**
	 * 监听返回回来的消息 使图片自动播放
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Worked wrap: with 4 items on page 3, 3 + 1 equals 4, so it jumps to 0; on page 1 it
			// goes to 2. With an empty list, 0 + 1 is not 0, so page 1 is requested.
			int totalcount = list.size();
			int currentItem = pager.getCurrentItem();
			currentItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
			pager.setCurrentItem(currentItem, true);
			// Reposts itself every four seconds until onDestroy removes all messages.
			sendEmptyMessageDelayed(1, 4000L);
		}
	};
	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer values) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// A point response shows the values parsed in the background. It puts no list in
			// otherData, so it reaches onRefreshComplete without touching the banner.
			if (bean.getUniqueType() == HTTP_POINT) {
				djy_score.setVisibility(View.VISIBLE);
				djy_order.setVisibility(View.VISIBLE);
				djy_score.setText(point);
				djy_order.setText(order + "");
			}
			List<NewsBean> temps = (List<NewsBean>) bean.getOtherData().get(
					"list");
			// Null means no news list was parsed for this response.
			if (null != temps) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						// 第一个数据的时间大于最后一个数据的时间 则刷新数据
						if (!temps.isEmpty() && !list.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size() - 1)
									.getPageTime();
							if (newTime > oldTime) {
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				// Whatever the branch above did, list now holds exactly the items of temps.
				list.clear();
				list.addAll(temps);
				// One visible dot per item, up to four: 3 items show dot_0 to dot_2 and hide
				// dot_3. An empty list or more than four items falls into the last branch and
				// shows all four.
				if (temps.size() == 1) {
					dots.add(view.findViewById(R.id.dot_0));
					view.findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_1).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.dot_2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else if (temps.size() == 2) {
					dots.add(view.findViewById(R.id.dot_0));
					dots.add(view.findViewById(R.id.dot_1));
					view.findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else if (temps.size() == 3) {
					dots.add(view.findViewById(R.id.dot_0));
					dots.add(view.findViewById(R.id.dot_1));
					dots.add(view.findViewById(R.id.dot_2));
					view.findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else {
					dots.add(view.findViewById(R.id.dot_0));
					dots.add(view.findViewById(R.id.dot_1));
					dots.add(view.findViewById(R.id.dot_2));
					dots.add(view.findViewById(R.id.dot_3));
					view.findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_2).setVisibility(View.VISIBLE);
					view.findViewById(R.id.dot_3).setVisibility(View.VISIBLE);
				}
				title = (TextView) view.findViewById(com.jalsaren.chatroom.R.id.title);
				title.setText(list.isEmpty() ? "" : list.get(0).getTitle());
				imagePagerAdapter.notifyDataSetChanged();
			}
			// Runs for both request types, so the pull indicator ends after a point response as
			// well.
			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
			getSherlockActivity().getLayoutInflater().inflate(
					R.layout.djy_main_721, null);
			// Also ends the pull indicator on failure, so it does not stay shown.
			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean b = false;
			try {
				JSONObject jobj = (JSONObject) bean.getResponseData();
				if (null != jobj) {
					// Only result 0 counts as success. Otherwise the server's msg is stored as
					// desc, which onHttpExecuteFailed shows. A parsing exception is logged and
					// leaves b false.
					if (JsonUtils.getInt(jobj, "result") == 0) {
						if (bean.getUniqueType() == HTTP_REFRESH) {
							bean.getOtherData().put("list",
									DJYConfig.jsonToNewsBean(jobj));
							b = true;
						} else {
							// Index 0 of info is read as a string into point and index 1 as an int
							// into order; for example, ["120", 5] gives point "120" and order 5.
							JSONArray array = jobj.optJSONArray("info");
							if (array != null) {
								point = array.getString(0);
								order = array.getInt(1);
								b = true;
							}
						}
					} else {
						bean.getOtherData()
							.put("desc", JsonUtils.getString(jobj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return b;
		}
	};
	private final IHttp sessionTask = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer values) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
			if (bean.getResponseData() == null) {
				// no answer (timeout, no network): the session may still be valid
				return;
			}
			// The server answered but rejected the session. The logged-out bar is shown, the
			// stored session is removed, and the field is cleared, so the gated entries in onClick
			// open the login dialog.
			mainBar2.setVisibility(View.VISIBLE);
			mainBar1.setVisibility(View.GONE);
			DJYPrefer.getInstance().removeSessionId();
			sessionid = null;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean b = false;
			try {
				JSONObject jobj = (JSONObject) bean.getResponseData();
				if (null != jobj) {
					// Only result 0 marks the session valid; any other result keeps the server's
					// msg as desc for the failure toast.
					if (JsonUtils.getInt(jobj, "result") == 0) {
						b = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(jobj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return b;
		}
	};
}
