/*
 * Shows a news-center screen with a swipeable banner of news items, a row of up to four indicator
 * dots, category buttons that open NewsCenterListActivity, and a bottom tab bar that routes to
 * NsMainActivity or to the login dialog. onCreate wires the views and calls refresh(), which
 * builds a request and hands it to HttpTask with the IHttp callbacks in task. doHttpInBackground
 * parses the reply into the bean's other-data map, and the success or failure callback then
 * refills the shared list, rebuilds the dots and notifies ImagePagerAdapter. The adapter holds the
 * same list object, so the list is always changed in place rather than replaced.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.GalleryWidget.GalleryViewPager;
import com.calratra.common.view.MyLayout;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.news.ImagePagerAdapter;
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NewsCenterActivity extends SherlockActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_newscenter_main);

		ExitApplication.getInstance().addActivity(this);

		// Read only once at creation and used only to decide whether categories 3 and 4 are shown,
		// so a login made later is not reflected here until the activity is created again.
		currentSession = DJYPrefer.getInstance().getSessionid();

		findViewById(R.id.newscenter1).setOnClickListener(this);
		findViewById(R.id.newscenter2).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);

		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);

		// The header title view comes from the com.jalsaren.chatroom R class, not this app's R.
		TextView nickname = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		nickname.setText(getResources().getString(R.string.newscenter));
		// Both an empty string and null count as no session; comparing on the literal keeps a null
		// session from throwing before the null test.
		if (!"".equals(currentSession) && currentSession != null) {
			findViewById(R.id.newscenter3).setVisibility(View.VISIBLE);
			findViewById(R.id.newscenter4).setVisibility(View.VISIBLE);
			findViewById(R.id.newscenter3).setOnClickListener(this);
			findViewById(R.id.newscenter4).setOnClickListener(this);
		}
		list.clear();

		// The callbacks use mPullRefreshScrollView and imagePagerAdapter, which are only assigned
		// further down, so the reply must be delivered after onCreate returns.
		refresh();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pulling down from the top triggers onRefresh, which repeats the same request.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}
		});

		// isContinue is false while a finger is down or moving and true after release or any other
		// action; returning false lets the scroll view still handle the event.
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

		int pagerPosition = 0;
		pager = (GalleryViewPager) findViewById(R.id.pager);

		// The adapter gets this same list reference, so later clear/addAll calls plus
		// notifyDataSetChanged are how new items reach the pager.
		imagePagerAdapter = new ImagePagerAdapter(this, list);
		pager.setAdapter(imagePagerAdapter);
		pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				System.out.println("===============onPageScrolled");
			}

			@Override
			public void onPageSelected(int position) {
				// dots holds at most four views while list can be longer, so pages past the last
				// dot leave the title and dots unchanged; with six items, selecting position 4
				// changes nothing here. Before any successful reply dots is empty, so this block
				// never runs.
				if (list != null && list.size() > 0 && position < dots.size()) {
					title.setText(list.get(position).getTitle());
					// Clamping oldPosition covers a refresh that shrank dots: if page 3 was
					// focused and only two dots now exist, index 1 is reset instead of reading
					// past the end.
					dots.get(Math.min(oldPosition, dots.size() - 1)).setBackgroundResource(R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(R.drawable.dot_focused);

				}
				// Updated even when the guard above skipped the UI work, so the next selection
				// resets the dot for the page actually left.
				oldPosition = position;
				currentItem = position;
			}
		});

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
	}

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	MyLayout mylayout;
	GalleryViewPager pager;
	/**
	 * Shared with ImagePagerAdapter; see the note on the adapter construction.
	 */
	private List<NewsBean> list = new ArrayList<NewsBean>();
	/**
	 * Recreated empty by every refresh() and filled only by onHttpExecuteSuccess, holding one to
	 * four of the dot views.
	 */
	private ArrayList<View> dots;
	private ImagePagerAdapter imagePagerAdapter;
	private TextView title;
	/**
	 * Index of the dot currently drawn as focused, reset to normal on the next page change.
	 */
	private int oldPosition = 0;
	private int currentItem;
	private boolean isContinue = true;
	private AtomicInteger what = new AtomicInteger(0);
	private ScheduledExecutorService scheduledExecutorService;

	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > list.size() - 1) {
			what.getAndAdd(-4);
		}
	}

	/**
	 * Moves the pager to the page index carried in msg.what.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * refresh() is the only request built here and always sets this tag, so onHttpExecuteSuccess
	 * takes its list-clearing branch.
	 */
	private static final int HTTP_REFRESH = 2;

	private void refresh() {
		// Reset before the reply arrives; if the request fails nothing refills it, and page
		// changes then leave the title and dots alone.
		dots = new ArrayList<View>();
		final HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		// The current time in milliseconds, sent as a decimal string.
		String pageTime = System.currentTimeMillis() + "";
		bean.getmPostData().put("pageTime", pageTime);
		bean.getmPostData().put("newsType", 1);
		bean.getmPostData().put("columnType", 1);
		bean.setUniqueType(HTTP_REFRESH);
		bean.setBaseUrl("https://portal.example/mapi/dirApiNsNews.action");
		// The task object is not kept; results come back only through the callbacks in task.
		new HttpTask(bean, task, this);
	}

	private IHttp task = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer progress) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// True only when the reply is a JSON object whose result is 0; the parsed NewsBean
			// list goes under "list", otherwise the server's msg goes under "desc", which
			// onHttpExecuteFailed reads. Any exception is logged and leaves false.
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					if (JsonUtils.getInt(json, "result") == 0) {
						bean.getOtherData().put("list", DJYConfig.jsonToNewsBean(json));
						flag = true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onHttpExecuteSuccess(HttpBean bean) {
			List<NewsBean> temps = (List<NewsBean>) bean.getOtherData().get("list");
			// A null list skips every view update, but the pull-to-refresh spinner is still
			// stopped below.
			if (temps != null) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					// For any other request type the old items are dropped only when the first new
					// item is newer than the last kept one: pageTime 1500 against 1200 replaces
					// the list, 1000 against 1200 appends.
					try {
						if (!temps.isEmpty() && !list.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = list.get(list.size() - 1).getPageTime();
							if (newTime > oldTime) {
								list.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);

					}
				}
				list.addAll(temps);
				// The dot count follows the size of this reply, not of list: 1, 2 or 3 items show
				// that many dots, and every other size, including 0, shows all four.
				if (temps.size() == 1) {
					dots.add(findViewById(R.id.dot_0));
					findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_1).setVisibility(View.INVISIBLE);
					findViewById(R.id.dot_2).setVisibility(View.INVISIBLE);
					findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else if (temps.size() == 2) {
					dots.add(findViewById(R.id.dot_0));
					dots.add(findViewById(R.id.dot_1));
					findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_2).setVisibility(View.INVISIBLE);
					findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else if (temps.size() == 3) {
					dots.add(findViewById(R.id.dot_0));
					dots.add(findViewById(R.id.dot_1));
					dots.add(findViewById(R.id.dot_2));
					findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_2).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_3).setVisibility(View.INVISIBLE);
				} else {
					dots.add(findViewById(R.id.dot_0));
					dots.add(findViewById(R.id.dot_1));
					dots.add(findViewById(R.id.dot_2));
					dots.add(findViewById(R.id.dot_3));
					findViewById(R.id.dot_0).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_1).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_2).setVisibility(View.VISIBLE);
					findViewById(R.id.dot_3).setVisibility(View.VISIBLE);
				}
				// title is assigned only here; onPageSelected touches it only when dots is
				// non-empty, which also first happens in this callback.
				title = (TextView) findViewById(com.jalsaren.chatroom.R.id.title);
				if (!list.isEmpty()) {
					title.setText(list.get(0).getTitle());
				}
				imagePagerAdapter.notifyDataSetChanged();
			}
			// Called whether or not a list came back, so the refresh indicator always stops on
			// success.
			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// The server's msg from doHttpInBackground is preferred, falling back to the generic
			// err_server string.
			String msg = (String) (bean.getOtherData().get("desc"));
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
			getLayoutInflater().inflate(R.layout.djy_newscenter_main, null);
			// 初始化无网络异常
			NewsBean news = new NewsBean();
			// The list becomes one blank NewsBean, so the pager shows exactly one page even if
			// data was loaded before; dots stays as refresh() left it, empty.
			list.clear();
			list.add(news);

			imagePagerAdapter.notifyDataSetChanged();

			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}
	};

	@Override
	public void onClick(View v) {
		// Read again on every click, unlike currentSession, so the chat and personal tabs see a
		// login made after creation.
		sessionid = DJYPrefer.getInstance().getSessionid();
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		// Each tab opens NsMainActivity with currentPosition 0 to 3; tabs 2 and 3 go to
		// LoginDialogActivity instead when no session is stored.
		case R.id.iv_tab_sy:
			Intent homeIntent = new Intent();
			homeIntent.setClass(this, NsMainActivity.class);
			homeIntent.putExtra("currentPosition", 0);
			startActivity(homeIntent);
			break;

		case R.id.iv_tab_volun:

			Intent volunteerIntent = new Intent();
			volunteerIntent.setClass(this, NsMainActivity.class);
			volunteerIntent.putExtra("currentPosition", 1);
			startActivity(volunteerIntent);
			break;

		case R.id.iv_tab_chat:
			Intent chatIntent = new Intent();

			if (StringUtils.isNull(sessionid)) {
				chatIntent.setClass(getBaseContext(), LoginDialogActivity.class);// 跳转到登陆界面
				startActivity(chatIntent);
			} else {
				chatIntent.setClass(this, NsMainActivity.class);
				chatIntent.putExtra("currentPosition", 2);
				startActivity(chatIntent);
			}
			break;

		case R.id.iv_tab_personal:
			Intent personalIntent = new Intent();
			if (StringUtils.isNull(sessionid)) {
				personalIntent.setClass(getBaseContext(), LoginDialogActivity.class);// 跳转到登陆界面
				startActivity(personalIntent);
			} else {
				personalIntent.setClass(this, NsMainActivity.class);
				personalIntent.putExtra("currentPosition", 3);
				startActivity(personalIntent);
			}
			break;
		// The four category buttons pass eventId "0" to "3" as strings, plus the matching category
		// label as eventName, to NewsCenterListActivity.
		case R.id.newscenter1:

			Intent intent1 = new Intent();
			intent1.putExtra("eventId", "0");

			intent1.putExtra("eventName", getString(R.string.newscenter1));
			intent1.setClass(this, NewsCenterListActivity.class);
			startActivity(intent1);
			break;
		case R.id.newscenter2:
			Intent intent2 = new Intent();
			intent2.putExtra("eventId", "1");
			intent2.putExtra("eventName", getString(R.string.newscenter2));
			intent2.setClass(this, NewsCenterListActivity.class);
			startActivity(intent2);
			break;
		case R.id.newscenter3:
			Intent intent3 = new Intent();
			intent3.putExtra("eventId", "2");
			intent3.putExtra("eventName", getString(R.string.newscenter3));
			intent3.setClass(this, NewsCenterListActivity.class);
			startActivity(intent3);
			break;
		case R.id.newscenter4:
			Intent intent4 = new Intent();
			intent4.putExtra("eventId", "3");
			intent4.putExtra("eventName", getString(R.string.newscenter4));
			intent4.setClass(this, NewsCenterListActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}

	}

	private String sessionid;

	private String currentSession;
}
