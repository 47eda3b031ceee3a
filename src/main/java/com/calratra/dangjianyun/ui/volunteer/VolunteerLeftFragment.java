/*
 * Shows a paged list of volunteer service projects under two filter tabs, and lets a signed-in
 * user sign up for a project or cancel a sign-up from each row. The left tab sets `type` from a
 * popup list, and the right tab sets `seviceType` from a dialog activity's result. `refresh()` and
 * `loadmore2()` post the current filters to the same endpoint through the shared `task` callback,
 * which is told apart by the bean's unique type. `doHttpInBackground` parses the page and records
 * `pageTime` and `loadmore`, then `onHttpExecuteSuccess` replaces or extends `list` and updates
 * the footer. Sign-up and cancel first show a confirm dialog, and each successful call triggers a
 * full refresh.
 */
package com.calratra.dangjianyun.ui.volunteer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.MyUtils;
import com.calratra.common.view.CommonDialog;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.VolunteerProject;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VolunteerLeftFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Holds only the most recent confirm dialog; both the sign-up and cancel flows reuse this
	 * field so their button listeners can dismiss it.
	 */
	private CommonDialog logoutDialog;
	
	private CssListView listView = null;
	private ImageView volunteerleft = null;
	private ImageView volunteerright = null;
	
	private MyAdapter adapter = null;
	
	private View view = null;
	
	/**
	 * Backs both the row adapter and the item-click handler; it is final, so every reload mutates
	 * this same instance instead of replacing it.
	 */
	private final List<VolunteerProject> list = new ArrayList<VolunteerProject>();
	/**
	 * Set by `doHttpInBackground` from the page counters, then read by the success and failure
	 * callbacks to choose the footer text.
	 */
	private boolean loadmore = false;
	
	/**
	 * Paging cursor taken from the last successful response and sent by `loadmore2`; `refresh`
	 * always sends an empty value instead.
	 */
	private String pageTime = "";

	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;

	private TextView tvPopwin;
	private TextView tvService;
	private ImageView ivArrow;
	private ImageView ivService;
	/**
	 * Either 3 or 4, picked from popup positions 0 or 1, and sent as the `type` post field.
	 */
	private int type = 3;
	/**
	 * Service-type filter sent as `serviceType2`; `change(1)` clears it and `onActivityResult`
	 * sets it from the dialog result.
	 */
	private String seviceType = "";
	private RequestManager mRequestManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `getView` loads row images through this manager, so it must exist before any row is
		// drawn; `onCreate` runs before `onActivityCreated` builds the adapter.
		mRequestManager = Glide.with(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.djy_volunteer1, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment instance can outlive its view, so rows from an earlier view are dropped
		// before the first refresh below.
		list.clear();
		ivArrow = (ImageView) view.findViewById(R.id.iv_arrow_down);
		ivService = (ImageView) view.findViewById(R.id.iv_service_down);
		tvService = (TextView) view.findViewById(R.id.tv_service);
		tvPopwin = (TextView) view.findViewById(R.id.tv_popwin);
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		
		// The popup entries come from this string array, and its first entry becomes the initial
		// tab label, so the array must not be empty or `mItems[0]` throws.
		String[] mItems = getResources().getStringArray(R.array.volunteertype1);
		datas.clear();
		for (int i = 0; i < mItems.length; i++) {
			datas.add(mItems[i]);
		}
		tvPopwin.setText(mItems[0]);
		
		adapter = new MyAdapter(getSherlockActivity(), clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		// Adds the footer row whose text `resetFooter` and `bufferFooter` switch between load-more
		// states.
		listView.addFooter();
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Click positions are one ahead of `list` indexes here, so position 1 opens
				// `list.get(0)`.
				VolunteerProject vp = list.get(arg2 - 1);
				Intent intent = new Intent(getSherlockActivity(), VolunteerDetailActivity.class);
				intent.putExtra("uuid", vp.getUuid());
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		// The labels switch tabs, while the two arrow areas open the type popup and the
		// service-type dialog respectively.
		view.findViewById(R.id.tv_popwin).setOnClickListener(this);
		view.findViewById(R.id.tv_service).setOnClickListener(this);
		view.findViewById(R.id.rl_down).setOnClickListener(this);
		view.findViewById(R.id.rl_service_down).setOnClickListener(this);
		volunteerleft = (ImageView) view.findViewById(R.id.bottomlineleft);
		volunteerright = (ImageView) view.findViewById(R.id.bottomlineright);
		// Starts on the left tab with type 3, which is the same value popup position 0 picks, then
		// loads the first page.
		type = 3;
		change(1);
		refresh();
	}
	
	@Override
	public void onClick(View v) {
		// Only the service-type case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_popwin:
			change(1);
			break;
		case R.id.rl_down:
			showPopWindow();
			break;
		case R.id.tv_service:
			change(2);
			break;
		case R.id.rl_service_down:
			intent.setClass(getSherlockActivity(), VolunteerListDialogActivity.class);
			// Request code 1000 is matched, along with result code 1001, in `onActivityResult`.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1000 && resultCode==1001){
			seviceType = data.getStringExtra("result");
			// change(2) keeps seviceType, so later refresh and load-more requests stay filtered.
			refresh();
			change(2);
		}
	}
	
	

	/**
	 * 1 selects the left tab and clears seviceType; any other value selects the right one.
	 */
	void change(int i) {
		// Only toggles tab visuals and the service filter; it never reloads, so callers call
		// `refresh()` themselves.
		if (1 == i) {
			seviceType = "";
			volunteerright.setVisibility(View.INVISIBLE);
			volunteerleft.setVisibility(View.VISIBLE);
			ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.volunteer_down_on));
			ivService.setImageDrawable(getResources().getDrawable(R.drawable.volunteer_down));
			tvService.setTextColor(getResources().getColor(R.color.text_color_low));
			tvPopwin.setTextColor(getResources().getColor(R.color.dj_comm_red));
		} else {
			volunteerleft.setVisibility(View.INVISIBLE);
			volunteerright.setVisibility(View.VISIBLE);
			ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.volunteer_down));
			ivService.setImageDrawable(getResources().getDrawable(R.drawable.volunteer_down_on));
			tvService.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tvPopwin.setTextColor(getResources().getColor(R.color.text_color_low));
		}
	}
	
	/**
	 * Builds rows from `list`; row images load through the fragment's Glide manager, and each
	 * row's status icon starts a sign-up or cancel call.
	 */
	class MyAdapter extends IAdapter<List<VolunteerProject>> {

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<VolunteerProject> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, final View memberView,
				ViewGroup paramViewGroup) {
			final View rv;
			final VolunteerProject p = datas.get(position);
			// Reuses a recycled row when one is given, so every field, listener included, must be
			// reset below for each position.
			if (memberView == null) {
				rv = inflater.inflate(R.layout.djy_volunteer_service, null);
			} else {
				rv = memberView;
			}
			ImageView imageView = (ImageView) rv.findViewById(R.id.imageView);
			TextView voltitle = (TextView) rv.findViewById(R.id.voltitle);
			TextView voltype = (TextView) rv.findViewById(R.id.voltype);
			TextView vldate = (TextView) rv.findViewById(R.id.vldate);
			ImageView status = (ImageView) rv.findViewById(R.id.volunteerstatus);
			// Disk caching is off, so each image comes from memory or the network; the same
			// default drawable serves as both placeholder and error image.
			mRequestManager.load(p.getPicurl()).centerCrop().placeholder(R.drawable.djy_zyz_mr)
			.error(R.drawable.djy_zyz_mr).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			voltitle.setText(p.getName());
			Drawable drawableName = getResources().getDrawable(R.drawable.icon_vol_grid);
			// `setCompoundDrawables` draws using the drawable's own bounds, so without these 30x30
			// bounds the icons would have zero size.
			drawableName.setBounds(0, 0, 30, 30);
			Drawable drawableDate = getResources().getDrawable(R.drawable.icon_vol_clock);
			drawableDate.setBounds(0, 0, 30, 30);
			voltype.setCompoundDrawables(drawableName, null, null, null);
			vldate.setCompoundDrawables(drawableDate, null, null, null);
			voltype.setText("服务类型:"+p.getServiceName());
			vldate.setText("发布时间:"+p.getIssueDate());
			// Statuses 1 and 2 differ only in the sign-up icon; in both, an attend status of "0"
			// shows the cancel icon and wires the cancel call.
			if(p.getStatus().equalsIgnoreCase("1")){
				if("0".equals(p.getAttendStatusName())){
					status.setImageDrawable(getResources().getDrawable(R.drawable.icon_volunteer_cancel));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delWxServiceAttends(p.getUuid());
						}
					});
				}else {
					status.setImageDrawable(getResources().getDrawable(R.drawable.selector_icon_begin));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addWxServiceAttend(p.getUuid());
						}
					});
				}
			}else if(p.getStatus().equalsIgnoreCase("2")){
				if("0".equals(p.getAttendStatusName())){
					status.setImageDrawable(getResources().getDrawable(R.drawable.icon_volunteer_cancel));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delWxServiceAttends(p.getUuid());
						}
					});
				}else {
					status.setImageDrawable(getResources().getDrawable(R.drawable.icon_volunteer_ing));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addWxServiceAttend(p.getUuid());
						}
					});
				}
			}else{
				// Any other status shows the ended icon, and the listener is cleared so a recycled
				// row cannot keep an older row's action.
				status.setImageDrawable(getResources().getDrawable(R.drawable.icon_volunteer_over));
				status.setOnClickListener(null);
			}
			return rv;
		}

	}
	
	/**
	 * 报名
	 * 
	 * @param uuid
	 */
	private void addWxServiceAttend(final String uuid) {
		// With no stored session id, the login screen opens instead of the confirm dialog, and
		// nothing is posted.
		if (StringUtils.isNull(DJYPrefer.getInstance().getSessionid())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginDialogActivity.class);
			startActivity(intent);
		} else {
			logoutDialog = new CommonDialog(getSherlockActivity(), R.style.MyDialogStyle, new CommonDialog.CommonDialogListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					// The close and cancel buttons only dismiss; only the confirm button posts the
					// sign-up, with the project uuid and session id.
					case R.id.logout_close:
						logoutDialog.dismiss();
						break;
					case R.id.cance_btn_d:
						logoutDialog.dismiss();
						break;
					case R.id.login_btn_d:
						logoutDialog.dismiss();
						HttpBean bean = new HttpBean();
						bean.getmPostData().put("serviceId", uuid);
						bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
						bean.setBaseUrl("https://www.volunteer-portal.example/mapi/addWxServiceAttend.action");
						// `task1` handles the reply, and a successful sign-up reloads the whole
						// list so the row's status icon updates.
						new HttpTask(bean, task1, getActivity());
					default:
						break;
					}
				}
			});
			logoutDialog.show();
			logoutDialog.setTitle("您确定要报名吗？");
		}
	}

	/**
	 * Callback for sign-up requests; it shows a fixed success toast and refreshes, while failures
	 * go to the shared connection-failure toast.
	 */
	IHttp task1 = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			refresh();
			UIUtils.showToast("报名成功，等待审核中");
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			MyUtils.httpConnectFailToast(bean);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Succeeds only when `result` is 0; the server's `msg` is stored as `desc` either way,
			// and any parse exception leaves the result false.
			boolean flag=false;
			try {
				JSONObject resultJSON = (JSONObject) bean.getResponseData();
				int status = JsonUtils.getInt(resultJSON, "result");
				String desc = JsonUtils.getString(resultJSON, "msg");
				bean.getOtherData().put("desc", desc);
				if(0==status){
					flag = true;
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};
	
	/**
	 * 取消报名
	 * 
	 * @param uuid
	 */
	private void delWxServiceAttends(final String uuid) {
		// Mirrors `addWxServiceAttend`: it needs a session, asks for confirmation, and posts to
		// the cancel endpoint with `task2`.
		if (StringUtils.isNull(DJYPrefer.getInstance().getSessionid())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginDialogActivity.class);
			startActivity(intent);
		} else {
			logoutDialog = new CommonDialog(getSherlockActivity(), R.style.MyDialogStyle, new CommonDialog.CommonDialogListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.logout_close:
						logoutDialog.dismiss();
						break;
					case R.id.cance_btn_d:
						logoutDialog.dismiss();
						break;
					case R.id.login_btn_d:
						logoutDialog.dismiss();
						HttpBean bean = new HttpBean();
						bean.getmPostData().put("serviceId", uuid);
						bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
						bean.setBaseUrl("https://www.volunteer-portal.example/mapi/delWxServiceAttend.action");
						new HttpTask(bean, task2, getActivity());
					default:
						break;
					}
				}
			});
			logoutDialog.show();
			logoutDialog.setTitle("你确定取消报名吗？");
		}
	}

	/**
	 * Callback for cancel requests; unlike `task1`, its success toast shows the server's own `msg`
	 * stored by `doHttpInBackground`.
	 */
	IHttp task2 = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			refresh();
			// `desc` was put into the bean in `doHttpInBackground`, so it holds whatever `msg` the
			// server sent for this call.
			String desc = (String) bean.getOtherData().get("desc");
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			MyUtils.httpConnectFailToast(bean);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag=false;
			try {
				JSONObject resultJSON = (JSONObject) bean.getResponseData();
				int status = JsonUtils.getInt(resultJSON, "result");
				String desc = JsonUtils.getString(resultJSON, "msg");
				bean.getOtherData().put("desc", desc);
				if(0==status){
					flag = true;
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

	/**
	 * Both methods do nothing; it exists because the adapters' constructors take a click handler,
	 * and row clicks go through `setOnItemClickListener` and the status icons instead.
	 */
	private final IAdapterClick clicker = new IAdapterClick() {
		@Override
		public void onAdapterViewLongClick(View arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onAdapterViewClick(View arg0, int arg1, int arg2, int arg3) {
		}
	};

	/**
	 * Pull-to-refresh reloads from the first page.
	 */
	private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
	};

	/**
	 * Reaching the footer requests the next page using the saved `pageTime`.
	 */
	private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		@Override
		public void loadmore() {
			loadmore2();
		}
	};

	/**
	 * Shared by refresh and load-more; `getUniqueType()` tells the two apart when results arrive.
	 */
	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			List<VolunteerProject> temps = (List<VolunteerProject>) bean.getOtherData().get("list");
			if (temps != null) {
				// A refresh replaces the rows, while a load-more appends the new page after the
				// existing ones.
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						if (!temps.isEmpty()) {
							list.isEmpty();
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
				// The footer offers another load only when the last response said more pages
				// remain.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Ends the pull-to-refresh indicator whether or not a list came back.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			String msg = (String) bean.getOtherData().get("desc");
			// Falls back to the generic server-error text when the response carried no `msg`, for
			// example when no response was parsed.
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
			boolean flag = false;
			try {
				if (bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData();
					// A non-zero `result` skips parsing and keeps the server `msg` for the failure
					// toast.
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						bean.getOtherData().put("list", DJYConfig.jsonToVolunteerProject(jsonObj));
						int currentPage = JsonUtils.getInt(jsonObj, "currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						// more pages remain while the current page is before the last one
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						flag = true;
					} else {
						bean.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

	private void refresh() {
		if (listView != null) {
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		// An empty cursor asks for the first page, which is why a refresh can safely clear `list`
		// when the reply arrives.
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		// The current tab filters (`seviceType` and `type`) go with every request, so a later
		// load-more stays on the same filtered list.
		bean.getmPostData().put("serviceType2",seviceType);
		bean.getmPostData().put("type", (type));
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.volunteer-portal.example/mapi/dirApiServiceItems.action");
		// onHttpExecuteSuccess checks HTTP_REFRESH to replace the list instead of
		// appending to it.
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}
	
	/***
	 * 加载更多刷新
	 */
	private void loadmore2() {
		// Puts the footer into its loading state until the success or failure callback resets it.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		// Sends the cursor saved by the previous response, or an empty string if none has been
		// stored.
		bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		bean.getmPostData().put("type", (type));
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("serviceType2",seviceType);
		bean.setBaseUrl("https://www.volunteer-portal.example/mapi/dirApiServiceItems.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	/**
	 * Public entry for a reload from outside the fragment; it calls `listViewShowRefresh`
	 * directly, which `refresh()` also does when `listView` is set.
	 */
	public void refreshData() {
		listView.listViewShowRefresh();
		refresh();
	}
	
	/**
	 * Popup entries, filled once per view from the string array in `onActivityCreated`.
	 */
	private final ArrayList<String> datas = new ArrayList<String>();

	private void showPopWindow() {
		View popupView = getActivity().getLayoutInflater().inflate(R.layout.popwin_listview, null);
		// The width comes from a dimension resource, and the height wraps the list.
		int w = (int) getResources().getDimension(R.dimen.popwin_width);
		final PopupWindow popupWindow = new PopupWindow(popupView, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// 与下面的setFocusable 一起使用 点击弹出窗口外部，弹出窗口会消失
		// setBackgroundDrawable 是必须的，否则下面setFocusable 无效
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
		popupWindow.setFocusable(true);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置背景颜色变亮
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		// This local list view shadows the `listView` field and exists only inside the popup.
		ListView listView = (ListView) popupView.findViewById(com.jalsaren.chatroom.R.id.listView);
		VolunteerStringAdapter adapter = new VolunteerStringAdapter(getActivity(), clicker, datas, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				popupWindow.dismiss();
				tvPopwin.setText(datas.get(position).toString().trim());
				// Only the first two entries map to a type; picking any later entry keeps the
				// previous `type` and changes only the label.
				if(position == 0){
					type = 3;
				} else if(position == 1){
					type = 4;
				}
				// Switching to the left tab also clears `seviceType`, so the reload filters by
				// category alone.
				change(1);
				refresh();
			}
		});

		// Anchors the popup just below the left tab's label.
		popupWindow.showAsDropDown(tvPopwin);
	}
}
