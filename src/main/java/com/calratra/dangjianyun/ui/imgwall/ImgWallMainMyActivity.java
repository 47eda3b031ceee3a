/*
 * Shows the current user's image-wall pictures for one column as a paged grid, with a vote control
 * on each cell and a tap that opens the picture's detail screen. loadmore2 and refresh both post a
 * request carrying columnId, sessionid, a page tag and a page cursor, and both are answered by the
 * shared task callback. That callback parses the JSON off the UI thread, stores the cursor in
 * pageTime and the page in the bean, then merges the page into list and tells ImageAdapter to
 * redraw. list is the single store that the adapter, the item click handler and the merge step all
 * index into.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.ImgWallPic;
import com.calratra.dangjianyun.ui.common.MySherlockActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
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

import org.json.JSONObject;

public class ImgWallMainMyActivity extends MySherlockActivity {
	String[] imageUrls;
	private boolean loadmore = false;
	/**
	 * Backing store for the grid: getCount, getView and the item click handler all index it by
	 * position, so it must only change together with adapter.notifyDataSetChanged().
	 */
	private List<ImgWallPic> list = new ArrayList<ImgWallPic>();
	private RequestManager mRequestManager;
	private ImageAdapter adapter;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * Page cursor taken from the server's "pageTime" field after each successful list response and
	 * sent back by loadmore2; it is still null before the first response.
	 */
	private String pageTime;
	AbsListView listView;
	private String columnId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.djy_imgwall_main_my);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Get intent data
		Intent i = getIntent();
		// Sent with every list request, so the grid only ever holds pictures of the column that
		// opened this screen.
		columnId=i.getStringExtra("columnId");
		list.clear();
		mRequestManager = Glide.with(this);
		listView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		((GridView) listView).setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendMethod(list.get(position).getUuid());
			}
		});
		// The first request runs before any response has set pageTime, so it goes out with the
		// cursor still unset.
		this.loadmore2();


		TextView title = (TextView)findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("留影墙");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImgWallMainMyActivity.this.finish();
			}
		});
		// 拖动框
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pulling down reloads from scratch with an empty cursor; pulling up asks for the page
		// after the stored pageTime.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				  loadmore2();
			}
		});
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity returns after being stopped; a refresh response clears
		// list before adding, so the grid is replaced rather than extended.
		refresh();
	}
	
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void Vote(){
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Created fresh on every bind, so its voted state lasts only for this binding; later
			// bindings rely on iwm.setVoteFlag(1) instead.
			final IssueFlag issueFlag = new IssueFlag();
			View view = convertView;
			final ImgWallPic iwm = list.get(position);
			final ViewHolder holder;
			// Only the picture view is cached in the holder; the vote views are looked up on every
			// call.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.djy_item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(com.jalsaren.chatroom.R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final ImageView voteImg = (ImageView)view.findViewById(R.id.vote_img);
			final TextView votevalue = (TextView)view.findViewById(R.id.vote_value);
			// Flag 1 means already voted, 2 sends the user to the login dialog, and any other
			// value allows a vote. The listener is set in every branch because a recycled view
			// would otherwise keep the previous item's click behaviour.
			if (iwm.getVoteFlag() == 1) {
				view.findViewById(R.id.vote_layout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIUtils.showToast("已经赞过");
							}
						});
				voteImg.setImageResource(R.drawable.vote_img2);
			} else if (iwm.getVoteFlag() == 2) {
				view.findViewById(R.id.vote_layout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ImgWallMainMyActivity.this, LoginDialogActivity.class);
								startActivity(intent);
							}
						});
				voteImg.setImageResource(R.drawable.vote_img1);
			} else {
				voteImg.setImageResource(R.drawable.vote_img1);
				view.findViewById(R.id.vote_layout).setOnClickListener(
						new View.OnClickListener() {
							// Per-listener guard that lets only the first tap send a request, so
							// repeated taps while the request runs do not vote twice.
							private boolean voteFlag = true;
							@Override
							public void onClick(View v) {
								System.out.println("=====================1111111111111111");
								if (issueFlag.issueFlag) {
									UIUtils.showToast("已经赞过");
								}else {
									if (voteFlag) {
										voteFlag = false;
										voteImg();
									}
								}
							}
							private void voteImg() {
								 // Posts the picture's uuid with the session id; the response is
								 // handled by the task field declared below.
								 HttpBean bean = new HttpBean();
								 bean.setBaseUrl("https://www.imgwall.example/mapi/voteApiImgWall.action");
								 bean.getmPostData().put("imageId", iwm.getUuid());
								 bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
								 new HttpTask(bean, task, ImgWallMainMyActivity.this,true);
							}
							private IHttp task = new IHttp() {
								@Override
								public void onHttpProgressUpdate(HttpBean httpBean, Integer progress) {
								}
								@Override
								public void onHttpPreExecute(HttpBean httpBean) {
								}
								@Override
								public void onHttpExecuteSuccess(HttpBean httpBean) {
									// The same "info" field is stored both as a string for the
									// label and as an int for the model; see doHttpInBackground
									// below.
									String voteNum = (String) httpBean.getOtherData().get("voteNum");
									//更新数据
									voteImg.setImageResource(R.drawable.vote_img2);
									votevalue.setText(voteNum);
									// Marks this binding as voted and updates the model, so the
									// next bind of this position takes the flag 1 branch.
									issueFlag.issueFlag = true;
									iwm.setVoteFlag(1);
									iwm.setVoteNum((Integer) httpBean.getOtherData().get("voteCount"));
								}
								@Override
								public void onHttpExecuteFailed(HttpBean httpBean) {
									String msg = (String) httpBean.getOtherData().get("desc");
									if (StringUtils.isNull(msg))
										msg = getString(R.string.err_server);
									UIUtils.showToast(msg);
								}
								@Override
								public void onHttpCancelled(HttpBean httpBean) {
								}
								@Override
								public boolean doHttpInBackground(HttpBean httpBean) {
									boolean suc = false;
									try {
										JSONObject result = (JSONObject) httpBean.getResponseData();
										if (result != null) {
											final int status = JsonUtils.getInt(result, "result");
											if (status==0) {
												httpBean.getOtherData().put("voteNum", JsonUtils.getString(result, "info"));
												httpBean.getOtherData().put("voteCount", JsonUtils.getInt(result, "info"));
												suc = true;
											}else {
												httpBean.getOtherData().put("desc", JsonUtils.getString(result, "msg"));
											}
										}
									} catch (Exception e) {
										logger.e(e);
									}
									return suc;
								}
							};
						});
			}
		// Set on every bind so a recycled cell never keeps the previous item's count.
		votevalue.setText(iwm.getVoteNum() + "");
		// Glide loads the picture with no disk cache, and shows djy_mr while loading and on error.
		mRequestManager.load(list.get(position).getPicUrl()).centerCrop()
				.placeholder(R.drawable.djy_mr).error(R.drawable.djy_mr)
				.diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);
		return view;
		}
	}



	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
	}
	/**
	 * 投票之后的flag标示
	 */
	static class IssueFlag{
		/**
		 * Kept in an object because the anonymous listener and callback in getView can only
		 * capture final locals; they share this field instead of a local boolean.
		 */
		boolean issueFlag =false;
	}
	

	/**
	 * Each constant is used twice: as the pageTag posted to the server and as the bean's unique
	 * type, which lets onHttpExecuteSuccess tell a page load from a refresh.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	
	private void loadmore2() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", HTTP_LOADMORE);
		bean.getmPostData().put("pageTime", StringUtils.nullToString(this.pageTime));
		bean.getmPostData().put("columnId", columnId);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.imgwall.example/mapi/dirApiMyImgs.action");
		bean.setUniqueType(HTTP_LOADMORE);
		new HttpTask(bean, task, this);
	}

	private void refresh() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", HTTP_REFRESH);
		// Sends an empty cursor instead of the stored pageTime; the response then replaces the
		// whole list.
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.imgwall.example/mapi/dirApiMyImgs.action");
		bean.getmPostData().put("columnId", columnId);
		bean.setUniqueType(HTTP_REFRESH);
		new HttpTask(bean, task, this);
	}
	
	private IHttp task = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer progress) {
		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			@SuppressWarnings("unchecked")
			List<ImgWallPic> temps = (List<ImgWallPic>) httpBean.getOtherData().get(
					"list");
			if (temps != null) {
				// A refresh always clears first. A page load clears only when the incoming first
				// item is newer than the local last item. For example, a local last pageTime of
				// 1000 and an incoming first of 1200 means clear and then add; an incoming 900
				// just appends.
				if (httpBean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						if (!temps.isEmpty()) {
							if (!list.isEmpty()) { 
								//服务器数据时间
								long newTime = temps.get(0).getPageTime();
								//本地数据时间
								long oldTime = list.get(list.size()-1).getPageTime();
								//如果服务器数据时间比本地列表最旧时间要新，则清除本地数据后再添加
								if (newTime > oldTime) {
									list.clear();
								} 
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
				list.addAll(temps);
				adapter.notifyDataSetChanged();
			} else {
				// A null page means the response carried no list, so the merge and the redraw are
				// skipped.
				loadmore = false;
			}
			// Called on both success and failure so the pull indicator stops in either case.
			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			mPullRefreshScrollView.onRefreshComplete();
			String msg = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg))
				msg = getString(R.string.err_server);
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean suc = false;
			try {
				JSONObject result = (JSONObject) httpBean.getResponseData();
				if (result != null) {
					final int status = JsonUtils.getInt(result, "result");
					if (status==0) {
					// Runs off the UI thread, so the parsed page is handed to onHttpExecuteSuccess
					// through the bean rather than added to list here.
					httpBean.getOtherData().put("list",
							DJYConfig.jsonToImgWallPic(result));
					int currentPage = JsonUtils.getInt(result, "currentPage");
					int totalPage = JsonUtils.getInt(result, "totalPages");
					// Written on the background thread and read by the next loadmore2 call.
					pageTime = JsonUtils.getString(result, "pageTime");
					// For example, currentPage 3 with totalPages 3 sets loadmore to false, while 2
					// of 3 sets it to true.
					if (currentPage >= totalPage) {
						loadmore = false;
					} else {
						loadmore = true;
					}
					suc = true;
					}else {
						httpBean.getOtherData().put("desc", JsonUtils.getString(result, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return suc;
		}
	};
	
	/**
	 * jumping to the activity showing the selected image
	 */
	 protected void sendMethod(String imageId){
		 // Passes the picture's uuid as "imageId", the same key the vote request posts.
		 Intent intent = new Intent();
		 intent.putExtra("imageId", imageId);
		 intent.setClass(this, ImgWallShowUploadActivity.class);
		 startActivity(intent);
	 }

}
