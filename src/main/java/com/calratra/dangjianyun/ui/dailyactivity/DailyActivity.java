/*
 * Shows a list of daily activities fetched from the server, with pull-to-refresh, a load-more
 * footer and two popup filters, one for scope (all or joined) and one for activity type.
 * getDailyAction sends a first-page request tagged HTTP_REFRESH with an empty pageTime, while the
 * load-more listener sends the pageTime cursor from the last response, tagged HTTP_LOADMORE. Both
 * requests share the IHttp callback: doHttpInBackground parses the JSON into a DailyAction list
 * and updates pageTime and loadmore, then onHttpExecuteSuccess merges the list into mList and
 * resets the footer. Both request builders read the filter fields eType and eventType, so later
 * pages follow the filter that is currently selected.
 */
package com.calratra.dangjianyun.ui.dailyactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DailyAction;
import com.google.gson.reflect.TypeToken;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日常活动
 */
public class DailyActivity extends SherlockFragmentActivity {
	CssListView listView;
	DailyAdapter dailyAdapter;
	/**
	 * Backing list handed to DailyAdapter; it is changed in place and the adapter is then
	 * notified, so both keep working on the same list.
	 */
	private final List<DailyAction> mList = new ArrayList<DailyAction>();
	PopupWindow popupWindow1, popupWindow2;
	Button btnMy, btnType;
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;

	/**
	 * Whether another page exists. It is set by comparing currentPage with totalPages in
	 * doHttpInBackground, cleared when a response has no list, and used only to pick the footer
	 * text.
	 */
	private boolean loadmore = true;

	/**
	 * Scope filter: 1 means all activities and is left out of requests; 2 means the activities the
	 * user joined and is sent as eType.
	 */
	private int eType = 1;
	/**
	 * Type index from the type popup, stored as a string from "0" to "4"; "0" means all types and
	 * is left out of requests.
	 */
	private String eventType = "0";// 活动类型

	/**
	 * Paging cursor taken from each successful response and sent back on load more; it is null
	 * until the first successful response, hence the nullToString wrapper when it is sent.
	 */
	private String pageTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("日常活动");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DailyActivity.this.finish();
					}
				});
		
		
		btnMy = (Button) findViewById(R.id.btn_daily_my);
		btnType = (Button) findViewById(R.id.btn_daily_type);
		btnMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopuwindow(v, popupWindow1);
			}
		});
		btnType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopuwindow(v, popupWindow2);
			}
		});
		// Both popups must exist before either filter button is tapped, because showPopuwindow
		// dereferences the window passed to it.
		initPopuwindow1();
		initPopuwindow2();
		
		listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
		// The list id is given to the adapter and reused in each row's TagBean, so row clicks
		// reach clicker along with the row position.
		dailyAdapter = new DailyAdapter(this, clicker, mList,
				com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(dailyAdapter);
		listView.addFooter();
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);

		// The first load uses the refresh path, so on success it replaces mList rather than
		// appending to it.
		getDailyAction();
	}

	private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			// The footer shows its loading state until onHttpExecuteSuccess or onHttpExecuteFailed
			// resets it.
			listView.bufferFooter();
			HttpBean bean = new HttpBean();
			// Unlike getDailyAction, this sends the last pageTime cursor so that the server
			// returns the next page.
			bean.getmPostData().put("pageTime",
					StringUtils.nullToString(pageTime));
			if (!TextUtils.equals("0", eventType)) {
				bean.getmPostData().put("eventType", eventType);
			}
			bean.getmPostData().put("pageTag", 2);
			if (eType != 1) {
				bean.getmPostData().put("eType", eType);
			}
			bean.getmPostData().put("organCode", DJYPrefer.getInstance().getOrganCode());
			bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
			bean.setBaseUrl("https://portal.example/mapi/dirWxEventInfoJson.action");
			// HTTP_LOADMORE makes onHttpExecuteSuccess append the results instead of clearing
			// mList first.
			bean.setUniqueType(HTTP_LOADMORE);
			new HttpTask(bean, task, DailyActivity.this);
		}
	};

	private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getDailyAction();
		}
	};

	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer value) {

		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// temps is null whenever doHttpInBackground did not store a list under "list".
			@SuppressWarnings("unchecked")
			List<DailyAction> temps = (List<DailyAction>) bean.getOtherData()
					.get("list");

			if (temps != null) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					mList.clear();
				} else {
					try {
						// On load more, a page whose first item has a newer pageTime than the last
						// shown item replaces mList instead of extending it. Example: if the last
						// shown item has pageTime 1000 and the new first item has 1200, the list
						// is cleared; if the new first item has 900, the items are appended.
						if (!temps.isEmpty() && !mList.isEmpty()) {
							long newTime = temps.get(0).getPageTime();
							long oldTime = mList.get(mList.size() - 1).getPageTime();
							if (newTime > oldTime) {
								mList.clear();
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				mList.addAll(temps);
				dailyAdapter.notifyDataSetChanged();

				// The footer text follows the loadmore flag that doHttpInBackground set for this
				// response.
				if (loadmore)
					listView.resetFooter(getString(R.string.loadmore));
				else
					listView.resetFooter(getString(R.string.loadmore_tolast));
			} else {
				// A response without a list stops paging, and the footer shows the end-of-list
				// text.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Ends the pull-to-refresh indicator for both refresh and load-more responses.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			listView.onRefreshComplete();
			if (loadmore)
				listView.resetFooter(getString(R.string.loadmore));
			else
				listView.resetFooter(getString(R.string.loadmore_tolast));
			// desc holds the server's msg when result was non-zero; if it is empty, a generic
			// server error string is shown instead.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Returns true only when the response is a JSON object whose result is 0. Any
			// exception, such as a missing info array, is logged and leaves the result false.
			boolean flag = false;
			try {
				if (bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData();
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						JSONArray array = jsonObj.optJSONArray("info");

						List<DailyAction> list = GsonUtil
								.json2Collection(array.toString(),
										new TypeToken<List<DailyAction>>() {
										}.getType());

						bean.getOtherData().put("list", list);
						int currentPage = JsonUtils
								.getInt(jsonObj, "currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						// Updates the shared pageTime field as a side effect, so the next
						// load-more request uses the cursor from this response.
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						// Example: currentPage 3 of totalPages 3 stops paging, while currentPage 2
						// of 3 keeps it on.
						if (currentPage >= totalPage)
							loadmore = false;
						else
							loadmore = true;
						flag = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

	};

	private final IAdapterClick clicker = new IAdapterClick() {
		@Override
		public void onAdapterViewClick(View view, int position, int resId,
				int unique) {
			// position is the row index recorded in the TagBean that getView attached to the row.
			DailyAction dailyAction = mList.get(position);
			Intent intent = new Intent(DailyActivity.this,
					DailyDetailDetailActivity.class);
			intent.putExtra("uuid", dailyAction.getUuid());
			intent.putExtra("title", dailyAction.getEventTypeName());
			startActivity(intent);
		}

		@Override
		public void onAdapterViewLongClick(View view, int position, int resId,
				int unique) {
		}
	};

	public class DailyAdapter extends IAdapter<List<DailyAction>> {
		private final RequestManager mRequestManager;

		public DailyAdapter(Context cxt, IAdapterClick clicker,
				List<DailyAction> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
			// Glide requests are tied to the context passed in, so image loads follow that
			// activity's lifecycle.
			mRequestManager = Glide.with(cxt);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a newly inflated view stores its child views in a ViewHolder tag,
			// and a reused view reads that holder back.
			if (contentView == null) {
				contentView = DailyActivity.this.getLayoutInflater().inflate(
						R.layout.item_daily, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) contentView
						.findViewById(R.id.img_dailt_head);
				holder.title = (TextView) contentView
						.findViewById(R.id.tv_daily_title);
				holder.actionType = (TextView) contentView
						.findViewById(R.id.tv_daily_action_type);
				holder.actionStatus = (TextView) contentView
						.findViewById(R.id.tv_daily_action_status);
				holder.sponsor = (TextView) contentView
						.findViewById(R.id.tv_daily_sponsor);
				holder.participant = (TextView) contentView
						.findViewById(R.id.tv_daily_participant);
				holder.time = (TextView) contentView
						.findViewById(R.id.tv_daily_time);
				holder.desc = (TextView) contentView
						.findViewById(R.id.tv_daily_desc);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			DailyAction dailyAction = datas.get(position);
			// With DiskCacheStrategy.NONE the image is not written to Glide's disk cache.
			mRequestManager.load(dailyAction.getPicVisitUrl()).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(holder.imageView);
			holder.title.setText(dailyAction.getTitle());
			holder.actionType.setText("[" + dailyAction.getEventTypeName() + "]");
			// runStatus "1" shows as upcoming, "2" as in progress, and any other value, including
			// null, shows as ended.
			if (TextUtils.equals(dailyAction.getRunStatus(), "1")) {
				holder.actionStatus.setText("即将开始");
				holder.actionStatus.setBackgroundResource(R.drawable.img_status_1);
			}else if(TextUtils.equals(dailyAction.getRunStatus(), "2")){
				holder.actionStatus.setText("正在进行");
				holder.actionStatus.setBackgroundResource(R.drawable.img_status_2);
			}else{
				holder.actionStatus.setText("已经结束");
				holder.actionStatus.setBackgroundResource(R.drawable.img_status_0);
			}
			
			// 发起者
			if (!TextUtils.isEmpty(dailyAction.getCreateOrganName())) {
				holder.sponsor.setText(dailyAction.getCreateOrganName());
			} else {
				holder.sponsor.setText("");
			}

			holder.participant.setText(dailyAction.getCounter() + "人");
			holder.time.setText(dailyAction.getBeginDate() + "至"
					+ dailyAction.getEndDate());
			// 活动描述
			if (!TextUtils.isEmpty(dailyAction.getDescription())) {
				holder.desc.setText(dailyAction.getDescription());
			} else {
				holder.desc.setText("");
			}
			
			// A new TagBean on each bind ties the recycled view to its current position for the
			// click callback.
			TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
			setAdapterItemClick(contentView, tagBean);

			return contentView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView title;// 活动主题
			TextView actionType;// 活动类型
			TextView actionStatus;// 活动状态
			TextView sponsor;// 发起者
			TextView participant;// 参与者
			TextView time;// 活动时间
			TextView desc;// 活动描述
		}
	}
	
	/**
	 * 初始化popuwindow1
	 */
	void initPopuwindow1(){
		View mView = LayoutInflater.from(this).inflate(R.layout.popuwindow_dfjsj_type, null);
		popupWindow1 = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The dismiss listener restores full window alpha, undoing the dimming that showPopuwindow
		// applies.
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setTouchable(true);
		// A focusable popup with a background drawable can be dismissed by a touch outside it or
		// by the back key.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		TextView tvAll = (TextView) mView.findViewById(R.id.popuwindow_all);
		tvAll.setText("全部的");
		TextView tvMy = (TextView) mView.findViewById(R.id.popuwindow_my);
		tvMy.setText("我参与的");
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				// Nothing changes when all is already selected (eType 1 or lower), which avoids a
				// redundant request.
				if (eType <= 1) {
					return;
				}
				eType = 1;
				btnMy.setText("全部的");
				getDailyAction();
			}
		});
		
		tvMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				if (eType == 2) {
					return;
				}
				// Switching to joined activities reloads from the first page through
				// getDailyAction.
				eType = 2;
				btnMy.setText("我参与的");
				getDailyAction();
			}
		});
	}
	
	/**
	 * 初始化popuwindow2
	 */
	void initPopuwindow2(){
		View mView = LayoutInflater.from(this).inflate(R.layout.popuwindow_daily_type, null);
		popupWindow2 = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		
		TextView type0 = (TextView)mView.findViewById(R.id.popuwindow_0);
		TextView type1 = (TextView)mView.findViewById(R.id.popuwindow_1);
		TextView type2 = (TextView)mView.findViewById(R.id.popuwindow_2);
		TextView type3 = (TextView)mView.findViewById(R.id.popuwindow_3);
		TextView type4 = (TextView)mView.findViewById(R.id.popuwindow_4);
		
		// Each item's index becomes the eventType string sent to the server; 0 means all types.
		type0.setOnClickListener(new OnTypeClickListener(0));
		type1.setOnClickListener(new OnTypeClickListener(1));
		type2.setOnClickListener(new OnTypeClickListener(2));
		type3.setOnClickListener(new OnTypeClickListener(3));
		type4.setOnClickListener(new OnTypeClickListener(4));
		
	}
	
	void showPopuwindow(View view , PopupWindow popupWindow){
		// Tapping the same button again dismisses the open popup, and its dismiss listener
		// restores the alpha.
		if (!popupWindow.isShowing()) {
			setBackgroundAlpha(0.5f);
			// 在按钮下方弹出
			popupWindow.showAsDropDown(view, 0, 5);
		} else {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole window, so 0.5 dims the activity behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class OnTypeClickListener implements View.OnClickListener{
		int position = 0;

		public OnTypeClickListener(int position) {
			this.position = position;
		};
		@Override
		public void onClick(View v) {
			popupWindow2.dismiss();
			// Picking the type that is already selected only closes the popup and does not
			// refetch.
			if (TextUtils.equals(eventType, String.valueOf(position))) {
				return;
			}
			eventType = String.valueOf(position);
			switch (position) {
			case 0:
				btnType.setText("全部");
				break;
			case 1:
				btnType.setText("投票活动");
				break;
			case 2:
				btnType.setText("评选活动");
				break;
			case 3:
				btnType.setText("普通活动");
				break;
			case 4:
				eventType = "4";
				btnType.setText("兴趣日常活动");
				break;
			default:
				break;
			}
			getDailyAction();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Open popups are dismissed before destruction so that they do not outlive the activity's
		// window.
		if (popupWindow1 != null && popupWindow1.isShowing()) {
			popupWindow1.dismiss();
		}
		if (popupWindow2 != null && popupWindow2.isShowing()) {
			popupWindow2.dismiss();
		}
		super.onDestroy();
	}
	
	private void getDailyAction() {
		if (listView != null) {
			// Shows the refresh header for filter changes as well as for the first load.
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		// An empty pageTime asks for the first page, and HTTP_REFRESH below makes the success
		// handler clear mList before adding the results.
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		if (!TextUtils.equals("0", eventType)) {
			bean.getmPostData().put("eventType", eventType);
		}
		if (eType != 1) {
			bean.getmPostData().put("eType", eType);
		}
		bean.getmPostData().put("organCode", DJYPrefer.getInstance().getOrganCode());
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://portal.example/mapi/dirWxEventInfoJson.action");
		bean.setUniqueType(HTTP_REFRESH);
		// 获取请求内容
		new HttpTask(bean, task, DailyActivity.this);
	}
	
}
