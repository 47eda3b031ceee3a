/*
 * Shows a paged list of volunteer service projects loaded from the server, filtered either by a
 * list type picked from a drop-down popup or by a service type returned from a picker activity.
 * refresh() and loadmore2() post the same query and differ only in the paging token and the unique
 * type they tag the bean with. The shared task callback parses the JSON reply into the bean's
 * other-data map, updates pageTime and loadmore, and then replaces or extends list. Each row
 * carries a sign-up or cancel button that checks for a session, asks for confirmation, posts a
 * request and reloads the list when it succeeds.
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
import android.widget.Spinner;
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

public class VolunteerRightFragment extends SherlockFragment implements
		View.OnClickListener {
	
	/**
	 * Holds the confirmation dialog built most recently by addWxServiceAttend or
	 * delWxServiceAttends; the dialog's own listener dismisses it through this field, so each new
	 * dialog replaces the reference.
	 */
	private CommonDialog logoutDialog;
	/**
	 * 请求类型
	 */
	private static final int HTTP_LOADMORE = 1;
	/**
	 * Stored on the bean with setUniqueType so the shared task callback can tell a refresh, which
	 * clears list first, from a load-more, which appends.
	 */
	private static final int HTTP_REFRESH = 2;
	private CssListView listView = null;
	private ImageView volunteerleft = null;
	private ImageView volunteerright = null;
	private final Spinner spinnerright = null;
	private MyAdapter adapter = null;
	private View view = null;
	/**
	 * Backs MyAdapter and the row click handler; it is final so the adapter and this fragment keep
	 * working on the same instance across refreshes.
	 */
	private final List<VolunteerProject> list = new ArrayList<VolunteerProject>();
	/**
	 * Set in task's doHttpInBackground from currentPage versus totalPages and read afterwards to
	 * choose the footer text.
	 */
	private boolean loadmore = true;
	/**
	 * List category posted as "type"; showPopWindow sets 1 for popup position 0 and 2 for position
	 * 1.
	 */
	private int type = 1;
	/**
	 * Service filter posted as "serviceType2"; change(1) empties it, and an activity result from
	 * the service picker fills it.
	 */
	private String seviceType = "";
	/**
	 * Paging token from the last successful list reply; only loadmore2 posts it, while refresh
	 * always posts an empty string.
	 */
	private String pageTime = "";
	/**
	 * Popup labels loaded from the volunteertype2 array; the index of the tapped label decides
	 * type.
	 */
	private final ArrayList<String> datas = new ArrayList<String>();
	/**
	 * Created in onCreate so the row image loads in MyAdapter are bound to this fragment.
	 */
	private RequestManager mRequestManager;
	private ImageView ivArrow, ivService;
	private TextView tvService, tvPopwin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestManager = Glide.with(this);
	}

	/**
	 * 返回加载后的界面视图.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.djy_volunteer2, container, false);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserVisibleHint();
	}

	/**
	 * 界面初始化.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Emptied before the first refresh so rows kept from an earlier instance are not shown
		// again.
		list.clear();
		ivArrow = (ImageView) view.findViewById(R.id.iv_arrow_down);
		ivService = (ImageView) view.findViewById(R.id.iv_service_down);
		tvService = (TextView) view.findViewById(R.id.tv_service);
		tvPopwin = (TextView) view.findViewById(R.id.tv_popwin);
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		adapter = new MyAdapter(getSherlockActivity(), clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.addFooter();
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position runs one ahead of the list index, so position 1 opens
				// list.get(0).
				VolunteerProject vp = list.get(position - 1);
				Intent intent = new Intent(getSherlockActivity(),
						VolunteerDetailActivity.class);
				intent.putExtra("uuid", vp.getUuid());
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});

		// Entry 0 becomes the initial label, so the array needs at least one item; positions 0 and
		// 1 are the ones mapped to a type.
		String[] mItems = getResources().getStringArray(R.array.volunteertype2);

		datas.clear();
		for (int i = 0; i < mItems.length; i++) {
			datas.add(mItems[i]);
		}
		tvPopwin.setText(mItems[0]);
		ivArrow = (ImageView) view.findViewById(R.id.iv_arrow_down);
		ivService = (ImageView) view.findViewById(R.id.iv_service_down);
		tvService = (TextView) view.findViewById(R.id.tv_service);
		tvPopwin = (TextView) view.findViewById(R.id.tv_popwin);

		// The text labels only switch the tab highlight, while the two arrow regions open the type
		// popup and the service picker.
		view.findViewById(R.id.tv_popwin).setOnClickListener(this);
		view.findViewById(R.id.tv_service).setOnClickListener(this);
		view.findViewById(R.id.rl_down).setOnClickListener(this);
		view.findViewById(R.id.rl_service_down).setOnClickListener(this);

		volunteerleft = (ImageView) view.findViewById(R.id.bottomlineleft1);
		volunteerright = (ImageView) view.findViewById(R.id.bottomlineright1);
		// Type 1 and tab 1 are chosen before the first request, and change(1) also empties
		// seviceType, so the first load asks for type 1 with no service filter.
		type = 1;
		change(1);
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 matches the startActivityForResult call in onClick, and the picker has
		// to return 1001 with a "result" extra. change(2) runs after refresh but leaves seviceType
		// alone, so the request already carries the new filter.
		if (requestCode == 1000 && resultCode == 1001) {
			seviceType = data.getStringExtra("result");
			refresh();
			change(2);
		}
	}

	/**
	 * 添加监听.
	 */
	@Override
	public void onClick(View v) {
		// Used only by the service picker case.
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
			intent.setClass(getSherlockActivity(),
					VolunteerListDialogActivity.class);
			startActivityForResult(intent, 1000);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 点击调整背景
	 */
	void change(int tab) {
		if (tab == 1) {
			seviceType = "";
			volunteerright.setVisibility(View.INVISIBLE);
			volunteerleft.setVisibility(View.VISIBLE);
			ivArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.volunteer_down_on));
			ivService.setImageDrawable(getResources().getDrawable(
					R.drawable.volunteer_down));
			tvService.setTextColor(getResources().getColor(
					R.color.text_color_low));
			tvPopwin.setTextColor(getResources().getColor(R.color.dj_comm_red));

		} else {
			volunteerleft.setVisibility(View.INVISIBLE);
			volunteerright.setVisibility(View.VISIBLE);
			ivArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.volunteer_down));
			ivService.setImageDrawable(getResources().getDrawable(
					R.drawable.volunteer_down_on));
			tvService.setTextColor(getResources().getColor(R.color.dj_comm_red));
			tvPopwin.setTextColor(getResources().getColor(
					R.color.text_color_low));
		}
	}

	/**
	 * Callback for the sign-up request. doHttpInBackground treats "result" 0 as success and stores
	 * "msg" under "desc"; success reloads the list and shows a fixed toast, and failure is
	 * reported through MyUtils.
	 */
	IHttp task1 = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean paramHttpBean,
				Integer paramInteger) {

		}

		@Override
		public void onHttpPreExecute(HttpBean paramHttpBean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean paramHttpBean) {
			refresh();
			UIUtils.showToast("报名成功，等待审核中");
		}

		@Override
		public void onHttpExecuteFailed(HttpBean paramHttpBean) {
			MyUtils.httpConnectFailToast(paramHttpBean);
		}

		@Override
		public void onHttpCancelled(HttpBean paramHttpBean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean paramHttpBean) {
			int status = -1;
			String desc = "";
			try {
				JSONObject resultJSON = (JSONObject) paramHttpBean
						.getResponseData();
				status = JsonUtils.getInt(resultJSON, "result");
				desc = JsonUtils.getString(resultJSON, "msg");
				// "desc" is stored before the status is checked, so the server message is in the
				// map whichever way the request ends.
				paramHttpBean.getOtherData().put("desc", desc);
				if (status == 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				logger.e(e);
				return false;
			}
		}
	};
	
	/**
	 * Callback for the cancel request. It parses the reply the same way as task1, but on success
	 * it reloads the list and shows the server's own message taken from "desc".
	 */
	IHttp task2 = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean paramHttpBean,
				Integer paramInteger) {

		}

		@Override
		public void onHttpPreExecute(HttpBean paramHttpBean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean paramHttpBean) {
			refresh();
			String desc = (String) paramHttpBean.getOtherData().get("desc");
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpExecuteFailed(HttpBean paramHttpBean) {
			MyUtils.httpConnectFailToast(paramHttpBean);
		}

		@Override
		public void onHttpCancelled(HttpBean paramHttpBean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean paramHttpBean) {
			int status = -1;
			String desc = "";
			try {
				JSONObject resultJSON = (JSONObject) paramHttpBean
						.getResponseData();
				status = JsonUtils.getInt(resultJSON, "result");
				desc = JsonUtils.getString(resultJSON, "msg");
				paramHttpBean.getOtherData().put("desc", desc);
				if (status == 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				logger.e(e);
				return false;
			}
		}
	};
	
	/**
	 * With no session id it opens the login dialog activity and posts nothing. Otherwise it shows
	 * a confirmation dialog whose confirm button posts the project uuid and session id to the
	 * sign-up endpoint with task1, and whose close and cancel buttons only dismiss it.
	 */
	private void addWxServiceAttend(final String uuid) {
		String sessionid = DJYPrefer.getInstance().getSessionid();
		if (StringUtils.isNull(sessionid)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginDialogActivity.class);
			startActivity(intent);
		} else {
			logoutDialog = new CommonDialog(getSherlockActivity(),
					R.style.MyDialogStyle, new CommonDialog.CommonDialogListener() {
						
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
								// The session id is read again at the moment of confirmation
								// rather than reused from the check above.
								bean.getmPostData()
										.put("sessionid",
												DJYPrefer.getInstance()
														.getSessionid());
								bean.setBaseUrl("https://www.party-portal.example/mapi/addWxServiceAttend.action");
								new HttpTask(bean, task1,getActivity());
								break;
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
	 * Mirrors addWxServiceAttend with the cancel endpoint, task2 as the callback and a cancel
	 * prompt as the title.
	 */
	private void delWxServiceAttends(final String uuid) {
		String sessionid = DJYPrefer.getInstance().getSessionid();
		if (StringUtils.isNull(sessionid)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginDialogActivity.class);
			startActivity(intent);
		} else {
			logoutDialog = new CommonDialog(getSherlockActivity(),
					R.style.MyDialogStyle, new CommonDialog.CommonDialogListener() {
						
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
								bean.getmPostData()
										.put("sessionid",
												DJYPrefer.getInstance()
														.getSessionid());
								bean.setBaseUrl("https://www.party-portal.example/mapi/delWxServiceAttend.action");
								new HttpTask(bean, task2,getActivity());
								break;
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
	 * Binds one VolunteerProject per row and chooses the action button from the project's status
	 * and attend status.
	 */
	class MyAdapter extends IAdapter<List<VolunteerProject>> {

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<VolunteerProject> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View memberView,
				ViewGroup paramViewGroup) {
			// 获取当前对象
			final VolunteerProject p = datas.get(position);

			// A recycled row view is reused as is, and every text, image and listener below is set
			// again so nothing from the previous item is left behind.
			if (memberView == null) {
				memberView = inflater
						.inflate(R.layout.djy_volunteer_service, null);
			}
			ImageView imageView = (ImageView) memberView
					.findViewById(R.id.imageView);
			TextView voltitle = (TextView) memberView
					.findViewById(R.id.voltitle);
			TextView voltype = (TextView) memberView
					.findViewById(R.id.voltype);
			TextView vldate = (TextView) memberView.findViewById(R.id.vldate);
			ImageView status = (ImageView) memberView
					.findViewById(R.id.volunteerstatus);

			// DiskCacheStrategy.NONE keeps these images out of Glide's disk cache, and the same
			// default drawable is shown while loading and on error.
			mRequestManager.load(p.getPicurl()).centerCrop()
					.placeholder(R.drawable.djy_zyz_mr)
					.error(R.drawable.djy_zyz_mr)
					.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
			voltitle.setText(p.getName());
			voltype.setText("服务类型:" + p.getServiceName());
			vldate.setText("发布时间:" + p.getIssueDate());
			
			Drawable drawableName = getResources().getDrawable(
					R.drawable.icon_vol_grid);
			// setCompoundDrawables draws with the drawable's own bounds, so each icon is given an
			// explicit 30 by 30 pixel box first.
			drawableName.setBounds(0, 0, 30, 30);
			Drawable drawableDate = getResources().getDrawable(
					R.drawable.icon_vol_clock);
			drawableDate.setBounds(0, 0, 30, 30);
			voltype.setCompoundDrawables(drawableName, null, null, null);
			vldate.setCompoundDrawables(drawableDate, null, null, null);

			// Status "1" or "2" with attend status "0" shows a cancel button that calls
			// delWxServiceAttends. Any other attend status shows a sign-up button whose icon
			// depends on the status. For example, status "2" with attend status "1" shows
			// icon_volunteer_ing and a tap calls addWxServiceAttend.
			if (p.getStatus().equalsIgnoreCase("1")) {
				if ("0".equals(p.getAttendStatusName())) {					
					status.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_volunteer_cancel));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delWxServiceAttends(p.getUuid());
						}
					});
				} else {
					status.setImageDrawable(getResources().getDrawable(
							R.drawable.selector_icon_begin));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addWxServiceAttend(p.getUuid());
						}
					});
				}

			} else if (p.getStatus().equalsIgnoreCase("2")) {
				if ("0".equals(p.getAttendStatusName())) {
					status.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_volunteer_cancel));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delWxServiceAttends(p.getUuid());
						}
					});
				} else {
					status.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_volunteer_ing));
					status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addWxServiceAttend(p.getUuid());
						}
					});
				}

			} else {
				// The listener is cleared as well, because a recycled row may still hold the
				// sign-up or cancel handler of an open project.
				status.setImageResource(R.drawable.icon_volunteer_over);
				/*
				 * 点击不响应.
				 */
				status.setOnClickListener(null);
			}

			// 返回界面组件
			return memberView;
		}

	}

	/**
	 * 点击事件
	 */
	private final IAdapterClick clicker = new IAdapterClick() {

		// Both handlers do nothing; row taps go through the list view's OnItemClickListener set in
		// onActivityCreated.
		@Override
		public void onAdapterViewLongClick(View ret, int position,
				int clicktype, int adapterorlistviewid) {

		}

		@Override
		public void onAdapterViewClick(View ret, int position, int clicktype,
				int adapterorlistviewid) {

		}
	};

	/**
	 * 
	 * 刷新监听 OnRefreshListener
	 */
	private final CssListView.OnRefreshListener refreshListener = new CssListView.OnRefreshListener() {
		// 刷新
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads from the first page with the current type and service
			// filter.
			refresh();
		}
	};

	/**
	 * OnLoadmoreListener
	 */
	private final CssListView.OnLoadmoreListener loadmoreListener = new CssListView.OnLoadmoreListener() {
		// 加载更多
		@Override
		public void loadmore() {
			// Continues from the pageTime saved from the last reply.
			loadmore2();
		}
	};


	/**
	 * 刷新请求
	 */
	private void refresh() {
		// listView is null until onActivityCreated assigns it; the request is sent either way.
		if (listView != null) {
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		// An empty pageTime asks for the first page, and pageTag 2 is posted by both list
		// requests.
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("serviceType2", seviceType);
		bean.getmPostData().put("type", type);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());

		bean.setBaseUrl("https://www.party-portal.example/mapi/dirApiServiceItems.action");
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}

	/**
	 * 加载更多请求
	 */
	private void loadmore2() {
		// Shows the footer's loading state; task resets it when the reply arrives.
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		// nullToString turns a null pageTime into a string before it is posted.
		bean.getmPostData().put("pageTime",
				StringUtils.nullToString(pageTime));
		bean.getmPostData().put("type", type);
		bean.getmPostData().put("serviceType2", seviceType);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.party-portal.example/mapi/dirApiServiceItems.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	/**
	 * 接口调用.
	 */
	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer progress) {

		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// "list" is put into the map only when the reply had result 0, so a null here ends
			// paging.
			List<VolunteerProject> temps = (List<VolunteerProject>) httpBean
					.getOtherData().get("list");
			if (temps != null) {
				// A refresh replaces the rows and a load-more appends them; for example, a refresh
				// with 10 items and then a load-more with 10 more leaves 20 rows.
				if (httpBean.getUniqueType() == HTTP_REFRESH) {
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
				// loadmore was set from this same reply in doHttpInBackground, so the footer shows
				// whether another page exists.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}
			} else {
				// A null page is treated as the end of the list.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// Called on both branches so the refresh indicator stops whatever the reply held.
			listView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			listView.onRefreshComplete();
			if (loadmore) {
				listView.resetFooter(getString(R.string.loadmore));
			} else {
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
			// "desc" holds the server message only when the reply came back with a non-zero
			// result; otherwise the generic err_server text is shown.
			String msg = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {

		}

		// For result 0 it converts the JSON with DJYConfig.jsonToVolunteerProject and saves
		// pageTime from every successful reply, refresh included, so the next loadmore2 continues
		// after the latest page. currentPage 3 of totalPages 3 gives loadmore false, and 2 of 3
		// gives true. Any exception or missing response returns false.
		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			try {
				if (httpBean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) httpBean
							.getResponseData();
					int result = JsonUtils.getInt(jsonObj, "result");
					if (result == 0) {
						httpBean.getOtherData().put("list",
								DJYConfig.jsonToVolunteerProject(jsonObj));

						// 分页处理
						int currentPage = JsonUtils.getInt(jsonObj,
								"currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						return true;
					} else {
						httpBean.getOtherData().put("desc",
								JsonUtils.getString(jsonObj, "msg"));
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				logger.e(e);
				return false;
			}
		}
	};

	/**
	 * Public reload entry point; it calls listView directly, so onActivityCreated must have run
	 * first.
	 */
	public void refreshData() {
		listView.listViewShowRefresh();
		refresh();
	}

	/**
	 * 弹出下拉框
	 */
	private void showPopWindow() {
		View popupView = getActivity().getLayoutInflater().inflate(
				R.layout.popwin_listview, null);
		int width = (int) getResources().getDimension(R.dimen.popwin_width);
		// 创建一个PopuWidow对象
		final PopupWindow popupWindow = new PopupWindow(popupView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable so touches outside it can dismiss it; an empty
		// BitmapDrawable provides one that draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity()
				.getResources(), (Bitmap) null));
		// 设置一个 PopupWindow就可聚焦的View 的View
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Sets the activity window back to full opacity when the popup closes.
				final WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		// This local list view is the popup's own and hides the fragment's listView field inside
		// this method.
		ListView listView = (ListView) popupView
				.findViewById(com.jalsaren.chatroom.R.id.listView);

		VolunteerStringAdapter adapter = new VolunteerStringAdapter(
				getActivity(), clicker, datas,
				com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(adapter);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// The label takes the tapped entry's text, trimmed, so the tab shows the chosen
				// category.
				tvPopwin.setText(datas.get(position).toString().trim());
				if (position == 0) {
					type = 1;

				} else if (position == 1) {
					type = 2;
				}
				change(1);
				refresh();
			}
		});

		// Anchors the popup directly below the type label.
		popupWindow.showAsDropDown(tvPopwin);
	}

}
