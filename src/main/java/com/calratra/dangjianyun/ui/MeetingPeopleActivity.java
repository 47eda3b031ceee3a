/*
 * Shows the attendees of one meeting in four rows, and opens a per-group detail screen when one of
 * four buttons is tapped. onCreate reads the MeetingBean from the intent and starts a request
 * keyed by its uuid and typeId. The background parser splits the reply's info object into four
 * People lists. The success handler then fills layout1 to layout4 with six equal-width slots each,
 * loading avatars with Glide. onClick maps each button to a group number and passes it, with the
 * meeting uuid, to MeetingPeopleDetail.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.MeetingBean;
import com.calratra.dangjianyun.model.People;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 三会一课显示参会人员页面
 */
public class MeetingPeopleActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Meeting passed in under "extra_object"; getPeople and onClick both read its uuid.
	 */
	private MeetingBean mBean = null;
	/**
	 * Glide request manager tied to this activity, used to load each attendee's avatar.
	 */
	private RequestManager mRequestManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_meeting_people);
		ExitApplication.getInstance().addActivity(this);
		// Must be set before getPeople, which reads uuid and typeId from it.
		mBean = (MeetingBean) getIntent().getSerializableExtra("extra_object");
		getPeople();
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(com.jalsaren.chatroom.R.id.text2).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);
		findViewById(R.id.text4).setOnClickListener(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("三会一课");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mRequestManager = Glide.with(this);
	}

	/**
	 * Posts the session id, meeting uuid and type id, and hands the response to `task`.
	 */
	private void getPeople() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("mainId", mBean.getUuid());
		bean.getmPostData().put("typeId", mBean.getTypeId());
		bean.setBaseUrl("https://meeting-server.example/mapi/dirApiMeetingPeople.action");
		new HttpTask(bean, task, this, true);
	}

	private IHttp task = new IHttp() {

		public void onHttpProgressUpdate(HttpBean httpBean, Integer values) {

		}

		public void onHttpPreExecute(HttpBean httpBean) {

		}

		@SuppressWarnings("unchecked")
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			try {
				List<People> list1 = (List<People>) httpBean.getOtherData().get(
						"list1");
				// Each row gets exactly six slots whenever its list is non-empty. Example: 4
				// people give 6 views, with slots 4 and 5 invisible; 8 people show only the first
				// 6. A null or empty list leaves the row empty.
				LinearLayout layout = (LinearLayout) findViewById(R.id.layout1);
				// Clears earlier slots so a repeated response does not stack a second set of
				// views.
				layout.removeAllViews();
				if (null != list1 && !list1.isEmpty()) {
					for (int i = 0; i < 6; i++) {
						View view = LayoutInflater.from(
								MeetingPeopleActivity.this).inflate(
								R.layout.djy_meeting_people_item, null);
						layout.addView(view);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						// Equal weights split the row width six ways. Hidden slots still take
						// their share because INVISIBLE keeps their space.
						params.weight = 1;
						if (i >= list1.size()) {
							view.setVisibility(View.INVISIBLE);
						} else {
							People bean = list1.get(i);
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView);
							TextView textView = (TextView) view
									.findViewById(R.id.text);
							// The djy_sy drawable is shown while loading and on error. Disk
							// caching is turned off for these avatars.
							mRequestManager.load(bean.getPicUrl()).centerCrop()
									.placeholder(R.drawable.djy_sy)
									.error(R.drawable.djy_sy)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.into(imageView);
							textView.setText(bean.getUserName());
						}
					}
				}
				// Same six-slot fill as above, for the people parsed from userInfoslx into
				// layout2.
				List<People> list2 = (List<People>) httpBean.getOtherData().get(
						"list2");
				layout = (LinearLayout) findViewById(R.id.layout2);
				layout.removeAllViews();
				if (null != list2 && !list2.isEmpty()) {
					for (int i = 0; i < 6; i++) {
						View view = LayoutInflater.from(
								MeetingPeopleActivity.this).inflate(
								R.layout.djy_meeting_people_item, null);
						layout.addView(view);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						params.weight = 1;
						if (i >= list2.size()) {
							view.setVisibility(View.INVISIBLE);
						} else {
							People bean = list2.get(i);
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView);
							TextView textView = (TextView) view
									.findViewById(R.id.text);
							mRequestManager.load(bean.getPicUrl()).centerCrop()
									.placeholder(R.drawable.djy_sy)
									.error(R.drawable.djy_sy)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.into(imageView);
							textView.setText(bean.getUserName());
						}
					}
				}
				// Same fill for userInfosqx into layout3.
				List<People> list3 = (List<People>) httpBean.getOtherData().get(
						"list3");
				layout = (LinearLayout) findViewById(R.id.layout3);
				layout.removeAllViews();
				if (null != list3 && !list3.isEmpty()) {
					for (int i = 0; i < 6; i++) {
						View view = LayoutInflater.from(
								MeetingPeopleActivity.this).inflate(
								R.layout.djy_meeting_people_item, null);
						layout.addView(view);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						params.weight = 1;
						if (i >= list3.size()) {
							view.setVisibility(View.INVISIBLE);
						} else {
							People bean = list3.get(i);
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView);
							TextView textView = (TextView) view
									.findViewById(R.id.text);
							mRequestManager.load(bean.getPicUrl()).centerCrop()
									.placeholder(R.drawable.djy_sy)
									.error(R.drawable.djy_sy)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.into(imageView);
							textView.setText(bean.getUserName());
						}
					}
				}
				// Same fill for userInfosqd into layout4.
				List<People> list4 = (List<People>) httpBean.getOtherData().get(
						"list4");
				layout = (LinearLayout) findViewById(R.id.layout4);
				layout.removeAllViews();
				if (null != list4 && !list4.isEmpty()) {
					for (int i = 0; i < 6; i++) {
						View view = LayoutInflater.from(
								MeetingPeopleActivity.this).inflate(
								R.layout.djy_meeting_people_item, null);
						layout.addView(view);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						params.weight = 1;
						if (i >= list4.size()) {
							view.setVisibility(View.INVISIBLE);
						} else {
							People bean = list4.get(i);
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView);
							TextView textView = (TextView) view
									.findViewById(R.id.text);
							mRequestManager.load(bean.getPicUrl()).centerCrop()
									.placeholder(R.drawable.djy_sy)
									.error(R.drawable.djy_sy)
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.into(imageView);
							textView.setText(bean.getUserName());
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		public void onHttpExecuteFailed(HttpBean httpBean) {
			// Shows the server's msg saved by doHttpInBackground, or the generic server error
			// string when none was stored.
			if (httpBean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(httpBean.getOtherData().get("desc")
						.toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

		public void onHttpCancelled(HttpBean httpBean) {

		}

		// Returns true only when result is 0. It then maps the four arrays in the info object to
		// list1 to list4 in that order. Otherwise it stores msg as "desc", and any parse exception
		// is logged and leaves the result false.
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean result = false;
			try {
				if (null != httpBean.getResponseData()) {
					JSONObject jsonObj = (JSONObject) httpBean
							.getResponseData();
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						JSONObject object = jsonObj.optJSONObject("info");
						httpBean.getOtherData().put(
								"list1",
								DJYConfig.jsonToPeople(object
										.optJSONArray("userInfoscx")));
						httpBean.getOtherData().put(
								"list2",
								DJYConfig.jsonToPeople(object
										.optJSONArray("userInfoslx")));
						httpBean.getOtherData().put(
								"list3",
								DJYConfig.jsonToPeople(object
										.optJSONArray("userInfosqx")));
						httpBean.getOtherData().put(
								"list4",
								DJYConfig.jsonToPeople(object
										.optJSONArray("userInfosqd")));
						result = true;
					} else {
						String desc = JsonUtils.getString(jsonObj, "msg");
						httpBean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}
	};

	@Override
	public void onClick(View arg0) {
		// The meeting uuid goes under "extra_ohter_object"; the group number goes under
		// "extra_object".
		Intent intent = new Intent(this, MeetingPeopleDetail.class);
		intent.putExtra("extra_ohter_object", mBean.getUuid());
		int id = arg0.getId();
		// text1 maps to 1, text2 to 3, text3 to 2 and text4 to 4. Any other view keeps the default
		// 1.
		int type = 1;
		if (id == R.id.text1) {
			type = 1;
		} else if (id == com.jalsaren.chatroom.R.id.text2) {
			type = 3;
		} else if (id == R.id.text3) {
			type = 2;
		} else if (id == R.id.text4) {
			type = 4;
		}
		intent.putExtra("extra_object", type);
		startActivity(intent);
	}
}
