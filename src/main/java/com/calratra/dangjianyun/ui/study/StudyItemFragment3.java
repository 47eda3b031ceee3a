/*
 * Lists questions fetched from a server page by page, with pull-to-refresh, load-more, a filter
 * popup and a button to post a new question. getAskList requests the first page and loadmore2 the
 * next one; both post sessionid and questionType through HttpTask with the shared callback task.
 * doHttpInBackground parses the JSON into AskBean items and updates pageTime and loadmore, then
 * onHttpExecuteSuccess merges the items into list and redraws. The adapter, the callback and the
 * row click handler all share one list instance, so a clicked position always matches the row that
 * is shown.
 */
package com.calratra.dangjianyun.ui.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.AskBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyItemFragment3 extends SherlockFragment implements
		View.OnClickListener {

	/**
	 * These uniqueType tags tell onHttpExecuteSuccess whether a response should be appended
	 * (load-more) or should replace the list (refresh).
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	private List<AskBean> list = new ArrayList<AskBean>();

	/**
	 * True while the server reports more pages. doHttpInBackground sets it from currentPage and
	 * totalPages, and it decides which footer text is shown.
	 */
	private boolean loadmore = true;
	/**
	 * Paging cursor that the server returns with each successful page. loadmore2 posts it back,
	 * while a refresh sends an empty value instead.
	 */
	private String pageTime;
	/**
	 * Filter posted with every request. It is 0 for all questions and becomes 2 when the "我的"
	 * option is picked in the popup.
	 */
	int questionType = 0;

	MyAdapter myAdapter;
	CssListView listView;
	View view;
	Button btnAskType;
	Button btnToAsk;

	PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_study_item3, container, false);
		btnAskType = (Button) view.findViewById(R.id.btn_ask_type);
		btnToAsk = (Button) view.findViewById(R.id.btn_to_ask);
		listView = (CssListView) view.findViewById(com.jalsaren.chatroom.R.id.listView);
		btnAskType.setOnClickListener(this);
		btnToAsk.setOnClickListener(this);
		// The adapter wraps the same list instance that the HTTP callback fills, so
		// notifyDataSetChanged is enough to show new data.
		myAdapter = new MyAdapter(getActivity(), clicker, list, com.jalsaren.chatroom.R.id.listView);
		listView.setAdapter(myAdapter);
		listView.addFooter();
		listView.setOnRefreshListener(refreshListener);
		listView.setLoadMoreListener(loadmoreListener);
		
		// The popup must exist before any tap on btnAskType, because showPopuwindow uses it
		// directly. The first page is then requested right away.
		initPopuwindow();
		getAskList();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ask_type:
			showPopuwindow(v);
			break;
		case R.id.btn_to_ask:
			Intent intent = new Intent(getActivity(), AddAskActivity.class);
			// Request code 9 is matched in onActivityResult, which reloads the first page when the
			// new-question screen finishes with RESULT_OK.
			startActivityForResult(intent, 9);
			break;

		default:
			break;
		}
	}

	// 初始化 问题类型 pupoWindow
	void initPopuwindow() {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popuwindow_dfjsj_type, null);
		popupWindow = new PopupWindow(mView,
		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		  @Override
		  public void onDismiss() {
		setBackgroundAlpha(1f);
		}
		});
		// Being focusable and outside-touchable with a background drawable lets an outside tap or
		// the back key close the popup. Closing it fires the listener above, which restores full
		// window opacity.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		TextView tvAll = (TextView) mView.findViewById(R.id.popuwindow_all);
		TextView tvMy = (TextView) mView.findViewById(R.id.popuwindow_my);
		
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		popupWindow.dismiss();
		// The list only reloads when the filter actually changes. For example, if questionType is
		// already 0, a tap here just closes the popup.
		if(questionType>0){
			questionType = 0;
			btnAskType.setText("全部");
			getAskList();
		}
			}
		});
		
		tvMy.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
		popupWindow.dismiss();
		if(questionType != 2){
			questionType = 2;
			btnAskType.setText("我的");
			getAskList();
		}
			}
		});

	}
	/**
	 * 显示popupWindow
	 * 
	 * @param view
	 */
	void showPopuwindow(View view) {
		// Works as a toggle. It dims the host window to half opacity and drops the popup 5 pixels
		// below the button, or closes the popup if it is already open.
		if (!popupWindow.isShowing()) {
			// 此处为popupwindow 背景半透明
			setBackgroundAlpha(0.5f);
			popupWindow.showAsDropDown(view, 0, 5);
		} else {
			popupWindow.dismiss();
		}
	}
	
	public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closing the popup here stops it from outliving its anchor view. Closing also runs the
		// listener that resets the window alpha.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 9){
			getAskList();
		}
	}
	private CssListView.OnLoadmoreListener loadmoreListener =new CssListView.OnLoadmoreListener() {
		
		@Override
		public void loadmore() {
			loadmore2();
		}
	};
	
	private CssListView.OnRefreshListener refreshListener =new CssListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getAskList();
		}
	};

	private void loadmore2() {
		listView.bufferFooter();
		HttpBean bean = new HttpBean();
		// pageTag 1 plus the saved pageTime marks this as a load-more request, unlike a refresh,
		// which sends pageTag 2 and an empty pageTime.
		bean.getmPostData().put("pageTag", 1);
		bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		bean.getmPostData().put("questionType", questionType);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.server.example/mapi/dirMobileQuestion.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	private void getAskList() {
		if(listView!=null){
			listView.listViewShowRefresh();
		}
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("questionType", questionType);
		bean.setBaseUrl("https://www.server.example/mapi/dirMobileQuestion.action");
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);

	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer cur) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			@SuppressWarnings("unchecked")
			List<AskBean> temps = (List<AskBean>) bean.getOtherData().get(
					"list");
			if (temps != null) {
				// A refresh always rebuilds the list from empty.
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						// On load-more, if the first new item is newer than the last one shown,
						// the result is treated as a fresh first page and the old items are
						// dropped. For example, a last shown pageTime of 500 and a first new one
						// of 800 clears the list before appending.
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
				
				list.addAll(temps);
				myAdapter.notifyDataSetChanged();
				// The footer offers loading more only while doHttpInBackground has left loadmore
				// true.
				if (loadmore) {
					listView.resetFooter(getString(R.string.loadmore));
				} else {
					listView.resetFooter(getString(R.string.loadmore_tolast));
				}

			} else {
				// Without a parsed list, paging stops and the footer shows the end-of-list text.
				loadmore = false;
				listView.resetFooter(getString(R.string.loadmore_tolast));
			}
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
			// desc holds the server's msg when result was non-zero. When it is absent, such as on
			// a parse error, a generic server-error string is shown instead.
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
			boolean flag = false;
			try {
				if (bean.getResponseData() != null) {
					JSONObject jsonObj = (JSONObject) bean.getResponseData();
					int result = JsonUtils.getInt(jsonObj, "result");

					// A result of 0 marks success. Any other value stores the server's msg for
					// onHttpExecuteFailed to display.
					if (result == 0) {
						JSONArray array = jsonObj.optJSONArray("info");
						Type type = new TypeToken<List<AskBean>>() {
						}.getType();

						List<AskBean> list = GsonUtil.json2Collection(
								array.toString(), type);
						bean.getOtherData().put("list", list);
						int currentPage = JsonUtils.getInt(jsonObj,
								"currentPage");
						int totalPage = JsonUtils.getInt(jsonObj, "totalPages");
						// 置时间关联
						pageTime = JsonUtils.getString(jsonObj, "pageTime");
						// For example, currentPage 3 with totalPages 3 turns loadmore off, so the
						// footer switches to the end-of-list text.
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}
						flag = true;
					} else {
						String desc = JsonUtils.getString(jsonObj, "msg");
						bean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}
	};

	class MyAdapter extends IAdapter<List<AskBean>> {

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<AskBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its TextViews are cached in a ViewHolder tag, so a
			// recycled row only needs its text rebound.
			if (contentView == null) {
				contentView = getActivity().getLayoutInflater().inflate(
						R.layout.item_study_ask, null);

				holder = new ViewHolder();
				holder.title = (TextView) contentView
						.findViewById(R.id.tv_ask_title);
				holder.time = (TextView) contentView
						.findViewById(R.id.tv_ask_time);
				holder.num = (TextView) contentView
						.findViewById(R.id.tv_ask_num);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			AskBean askBean = datas.get(position);

			// Titles are rendered as HTML. Null fields pass through nullToString before display.
			holder.title.setText(Html.fromHtml(StringUtils.nullToString(askBean.getTitle())));
			holder.time.setText(StringUtils.nullToString(askBean.getCreatedate()));
			holder.num.setText(askBean.getReplyNum()+"个问答");

			// The TagBean carries the row position and list id, so clicks on this row reach
			// clicker with this position.
			TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
			setAdapterItemClick(contentView, tagBean);
			return contentView;
		}

		class ViewHolder {
			TextView title;
			TextView time;
			TextView num;
		}
	}

	private IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View v, int position, int clickType,
				int adapterViewId) {

		}

		@Override
		public void onAdapterViewClick(View view, int position, int clickType,
				int adapterViewId) {
			// position indexes the shared list, which is the same data the adapter renders.
			AskBean questionaire = list.get(position);
			Intent intent = new Intent(getActivity(), AskDetailActivity.class);
			intent.putExtra("uuid", questionaire.getUuid());
			startActivity(intent);
		}
	};
}
