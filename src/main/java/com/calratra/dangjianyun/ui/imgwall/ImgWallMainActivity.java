/*
 * Shows a grid of image-wall pictures for one column and lets the user search them, vote on them
 * and start a photo upload. The column arrives as the ImgColumn extra "extra_object". Its uuid
 * goes into every list request built by refresh (first page, empty pageTime) or loadmore2 (next
 * page, last pageTime). Both requests share the IHttp callback `task`. It parses the JSON off the
 * UI thread, then merges results into `list` and redraws the grid through ImageAdapter. Each grid
 * cell carries its own vote listener that posts to the vote endpoint and updates that item in
 * place.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.calratra.dangjianyun.model.ImgColumn;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ImgWallMainActivity extends MySherlockActivity {

	AbsListView listView;
	/**
	 * Request code passed to startActivityForResult by photo() and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	SelectPicPopupWindow menuWindow;

	/**
	 * These values are sent as the "pageTag" field and also set as the bean's unique type, which
	 * onHttpExecuteSuccess reads to tell a refresh from a page append.
	 */
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	String[] imageUrls;

	private ImageAdapter adapter;

	private String columnId;// 栏目id
	private String baseUrl;// 访问地址
	private String keyWord;// 搜索关键字

	private RequestManager mRequestManager;
	private boolean loadmore = false;
	private List<ImgWallPic> list = new ArrayList<ImgWallPic>();
	private EditText keyWordText;
	/**
	 * Paging cursor returned by the server in each successful list response; loadmore2 sends it
	 * back so the server can continue after the last page, while refresh always sends an empty
	 * one.
	 */
	private String pageTime = "";
	/**
	 * Must be supplied by the caller; refresh and loadmore2 call getUuid on it without a null
	 * check.
	 */
	private ImgColumn imgbean = null;
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Closes the popup before acting, so it is gone whether the user took a photo or opened
		// the album.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				photo();
				break;
			case R.id.btn_pick_photo:
				// 从相册中选择
				Intent intent1 = new Intent();
				intent1.setClass(ImgWallMainActivity.this,
						ImgWallMobilePicActivity.class);
				// 传递栏目
				intent1.putExtra("extra_object", imgbean);
				startActivity(intent1);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_imgwall_main);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		imgbean = (ImgColumn) getIntent().getSerializableExtra("extra_object");
		list.clear();
		mRequestManager = Glide.with(this);
		listView = (GridView) findViewById(R.id.gridview);
		keyWordText = (EditText) findViewById(R.id.search_keyWord);

		listView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		((GridView) listView).setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index straight into `list`, so the adapter and this listener stay
				// in step only while `list` is changed on the UI thread followed by
				// notifyDataSetChanged.
				sendMethod(list.get(position).getUuid());
			}
		});
		// First load goes through loadmore2 with keyWord still null and pageTime empty, so it hits
		// the plain listing endpoint and starts at the server's first page.
		loadmore2();
		
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("留影墙");
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            	finish();
            }
        });
		
		// 进入拍照上传和图片上传页
		findViewById(R.id.release_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sessionid = DJYPrefer.getInstance().getSessionid();
				// A null or empty session id counts as logged out; only a non-empty id opens the
				// upload popup.
				if (!"".equals(sessionid) && sessionid != null) {
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							ImgWallMainActivity.this, itemsOnClick);
					// 显示窗口
					menuWindow.showAtLocation(
							(View) ImgWallMainActivity.this.findViewById(R.id.img_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					// 若没有登录，自动跳转至登陆页面(弹出登录界面)
					Intent intent = new Intent();
					intent.setClass(ImgWallMainActivity.this,
							LoginDialogActivity.class);
					startActivity(intent);

				}
			}
		});
		// 进入搜索
		findViewById(R.id.search_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 搜索关键字设置
						keyWord = keyWordText.getText().toString().trim();
						// A blank keyword shows a hint and sends no request, so the search button
						// never silently falls back to the plain listing.
						if (StringUtils.isNull(keyWord)) {
							// 弹出Toast
							UIUtils.showToast("请输入搜索关键字！");
						} else {
							refresh();
						}
					}
				});
		keyWordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 搜索关键字设置
				keyWord = keyWordText.getText().toString().trim();
				if (StringUtils.isNull(keyWord)) {
					// 弹出Toast
					UIUtils.showToast("请输入搜索关键字！");
				} else {
					refresh();
				}
				// Returning false leaves the editor action unconsumed, so the keyboard keeps its
				// default behaviour after the search starts.
				return false;
			}
		});

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The field is re-read on every pull, so clearing the box and pulling down
						// returns to the unfiltered listing endpoint.
						keyWord = keyWordText.getText().toString().trim();
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						keyWord = keyWordText.getText().toString().trim();
						// Pull-up sends the stored pageTime so the server returns the page after
						// the one last received.
						loadmore2();
					}

				});

	}

	/**
	 * 进入图片详细界面
	 * 
	 * @param imageId
	 */
	protected void sendMethod(String imageId) {
		Intent intent = new Intent();

		intent.putExtra("imageId", imageId);

		intent.setClass(ImgWallMainActivity.this, ImgWallShowUploadActivity.class);
		startActivity(intent);
	}

	/**
	 * Launches the camera with EXTRA_OUTPUT pointing at a timestamp-named JPEG under
	 * /sdcard/djy/image/. With that extra the camera writes the image to the file instead of
	 * returning it, so the path is kept in a field for onActivityResult.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File("/sdcard/djy/image/");
		path.mkdirs();
		File file = new File(path, "" + new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis())) + ".jpg");
		// Stored before launching because onActivityResult receives no file path back from the
		// camera.
		this.path = file.getAbsolutePath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private String path="";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Only a successful capture is queued, and only while Bimp.drr holds fewer than 6
			// paths; otherwise the photo file is left on disk and the publish screen is not
			// opened.
			if (Bimp.drr.size() < 6 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				Intent intent = new Intent(ImgWallMainActivity.this,
						ImgWallPublishedActivity.class);
				intent.putExtra("extra_object", imgbean);
				startActivity(intent);
			}
			break;
		}
	}

	private void loadmore2() {
		// An empty or null keyword selects the listing endpoint; any keyword selects the search
		// endpoint, with the same post fields in both cases.
		if (StringUtils.isNull(keyWord)) {
			baseUrl = "dirApiImgWallPics.action";
		} else {
			baseUrl = "searchApiImgWall.action";
		}

		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", HTTP_LOADMORE);
		bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		bean.getmPostData().put("columnId", imgbean.getUuid());
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("keyWord", keyWord);

		bean.setBaseUrl("https://server.example/mapi/" + baseUrl);
		bean.setUniqueType(HTTP_LOADMORE);

		new HttpTask(bean, task, ImgWallMainActivity.this);
	}

	private void refresh() {

		if (StringUtils.isNull(keyWord)) {
			baseUrl = "dirApiImgWallPics.action";
		} else {
			baseUrl = "searchApiImgWall.action";
		}

		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", HTTP_REFRESH);
		bean.getmPostData().put("pageTime", "");
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://server.example/mapi/" + baseUrl);

		bean.getmPostData().put("keyWord", keyWord);
		bean.getmPostData().put("columnId", imgbean.getUuid());

		bean.setUniqueType(HTTP_REFRESH);

		new HttpTask(bean, task, ImgWallMainActivity.this);
	}

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// A null list means doHttpInBackground did not store one. That happens only when the
			// JSON conversion itself returned null, since a failed parse makes the task report
			// failure instead.
			List<ImgWallPic> temps = (List<ImgWallPic>) bean.getOtherData().get(
					"list");
			if (temps != null) {
				if (bean.getUniqueType() == HTTP_REFRESH) {
					list.clear();
				} else {
					try {
						// For an append, a first new item newer than the last shown item means the
						// server restarted from fresh data. For example, last shown pageTime 100
						// and first new pageTime 150 clears the list so no stale items stay above
						// the new ones.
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
				adapter.notifyDataSetChanged();
			} else {
				loadmore = false;
			}
			// Called on both success and failure so the pull-to-refresh spinner always stops.
			mPullRefreshScrollView.onRefreshComplete();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			mPullRefreshScrollView.onRefreshComplete();
			// Uses the server's "msg" text saved in the background step, or the generic
			// server-error string when none was given.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = ImgWallMainActivity.this.getString(R.string.err_server);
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
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					// A "result" of 0 is the only success case; any other value stores the server
					// message under "desc" and returns false, which routes to onHttpExecuteFailed.
					if (JsonUtils.getInt(json, "result") == 0) {
						bean.getOtherData().put("list",
								DJYConfig.jsonToImgWallPic(json));
						// 当前页
						int currentPage = JsonUtils.getInt(json, "currentPage");
						// 总页数
						int totalPage = JsonUtils.getInt(json, "totalPages");

						// Written here on the background thread, then read by the next loadmore2
						// call on the UI thread.
						pageTime = JsonUtils.getString(json, "pageTime");

						// For example, currentPage 3 with totalPages 3 means no further pages, so
						// loadmore becomes false.
						if (currentPage >= totalPage) {
							loadmore = false;
						} else {
							loadmore = true;
						}

						flag = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		};
	};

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

		public void Vote() {
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Fresh per getView call and shared by that cell's click listener and its vote
			// callback, so a successful vote blocks repeat taps on this bound view.
			final IssueFlag issueFlag = new IssueFlag();
			View view = convertView;
			final ImgWallPic iwm = list.get(position);
			// Recycled cells reuse the holder's image view, but the vote views are looked up again
			// each time and their click listener is always replaced, so an old cell never keeps a
			// previous item's handler.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.djy_item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(com.jalsaren.chatroom.R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ImageView voteImg = (ImageView) view
					.findViewById(R.id.vote_img);
			final TextView votevalue = (TextView) view
					.findViewById(R.id.vote_value);

			// A vote flag of 1 means already voted (tap only shows a toast). A flag of 2 sends the
			// tap to the login dialog. Any other value makes the cell send a vote request.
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
								// 若没有登录，自动跳转至登陆页面(弹出登录界面)
								Intent intent = new Intent();
								intent.setClass(ImgWallMainActivity.this,
										LoginDialogActivity.class);
								startActivity(intent);
							}

						});
				voteImg.setImageResource(R.drawable.vote_img1);
			} else {
				voteImg.setImageResource(R.drawable.vote_img1);
				view.findViewById(R.id.vote_layout).setOnClickListener(
						new View.OnClickListener() {
							private IHttp task;
							// Cleared on the first tap so later taps on this listener never start
							// a second request.
							private boolean voteFalg = true;

							{
								task = new IHttp() {

									@Override
									public void onHttpProgressUpdate(
											HttpBean bean, Integer percent) {
									}

									@Override
									public void onHttpPreExecute(HttpBean bean) {
									}

									// Updates both the visible cell and the ImgWallPic model, so a
									// later rebind of this position takes the "already voted"
									// branch and shows the new count.
									@Override
									public void onHttpExecuteSuccess(
											HttpBean bean) {
										String voteNum = (String) bean
												.getOtherData().get("voteNum");
										voteImg.setImageResource(R.drawable.vote_img2);
										votevalue.setText(voteNum);
										issueFlag.issueFlag = true;
										iwm.setVoteFlag(1);
										iwm.setVoteNum((Integer) bean.getOtherData().get("voteCount"));
									}

									@Override
									public void onHttpExecuteFailed(
											HttpBean bean) {
										String msg = (String) bean
												.getOtherData().get("desc");
										if (StringUtils.isNull(msg)) {
											msg = ImgWallMainActivity.this
													.getString(R.string.err_server);
										}
										UIUtils.showToast(msg);
									}

									@Override
									public void onHttpCancelled(HttpBean bean) {
									}

									@Override
									public boolean doHttpInBackground(
											HttpBean bean) {
										boolean flag = false;
										try {
											JSONObject json = (JSONObject) bean
													.getResponseData();
											if (json != null) {
												if (JsonUtils.getInt(json,
														"result") == 0) {
													bean.getOtherData()
															.put("voteNum",
																	JsonUtils
																			.getString(
																					json,
																					"info"));
													// The same "info" field is read twice: as text for
													// the label and as an int for the model's vote
													// count.
													bean.getOtherData().put("voteCount", JsonUtils.getInt(json, "info"));
													flag = true;
												} else {
													bean.getOtherData()
															.put("desc",
																	JsonUtils
																			.getString(
																					json,
																					"msg"));
												}
											}
										} catch (Exception e) {
											logger.e(e);
										}
										return flag;
									}
								};
							}

							@Override
							public void onClick(View v) {
								if (issueFlag.issueFlag) {
									UIUtils.showToast("已经赞过");
								} else {
									if (voteFalg) {
										voteFalg = false;
										voteImg();
									}
								}
							}

							private void voteImg() {
								HttpBean bean = new HttpBean();
								bean.setBaseUrl("https://server.example/mapi/"
										+ "voteApiImgWall.action");
								bean.getmPostData().put("imageId",
										iwm.getUuid());
								bean.getmPostData()
										.put("sessionid",
												DJYPrefer.getInstance()
														.getSessionid());
								// The extra true argument selects another HttpTask constructor
								// than the list requests use.
								new HttpTask(bean, task,
										ImgWallMainActivity.this, true);
							}

						});
			}

			// Concatenating with "" turns the int count into text; passing the int alone to
			// setText would be treated as a resource id.
			votevalue.setText(iwm.getVoteNum() + "");

			// With DiskCacheStrategy.NONE Glide keeps no disk copy, so images not still in memory
			// are downloaded again when cells rebind. The camera drawable shows while loading and
			// on error.
			mRequestManager.load(list.get(position).getPicUrl())
					.centerCrop()
					.placeholder(R.drawable.default_camera)
					.error(R.drawable.default_camera)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(holder.imageView);

			return view;
		}
	}

	/**
	 * Mutable holder so the anonymous listener and callback can share and change one final
	 * reference.
	 */
	static class IssueFlag {
		boolean issueFlag;
	}

	/**
	 * Cached via setTag on each inflated cell so recycled views skip the findViewById for the
	 * picture.
	 */
	static class ViewHolder {

		ImageView imageView;
		ProgressBar progressBar;
	}

}
