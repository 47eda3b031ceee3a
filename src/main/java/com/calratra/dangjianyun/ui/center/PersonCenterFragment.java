/*
 * A fragment for the personal center screen. It wires each menu row to open another screen, and it
 * builds a logout dialog that clears the stored session and opens the login screen. On every
 * resume with a stored session id, it fills the nickname, organization and avatar from DJYPrefer
 * and requests the user's points and rank through HttpTask. The shared IHttp callback parses the
 * response into the point and order fields, then writes them into two TextViews, or shows the
 * server message as a toast.
 */
package com.calratra.dangjianyun.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.CircleImageView;
import com.calratra.common.view.LogoutDialog;
import com.calratra.common.view.MyLayout;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.organtransfer.OrgTransferMainActivity;
import com.calratra.dangjianyun.ui.LoginActivity;
import com.calratra.dangjianyun.ui.MessageListFragmentActivity;
import com.calratra.dangjianyun.ui.NotificationListFragmentActivity;
import com.calratra.dangjianyun.ui.SettingActivity;
import com.calratra.dangjianyun.ui.TaskActivity;
import com.calratra.dangjianyun.ui.mybranch.MyBranchActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonCenterFragment extends SherlockFragment implements View.OnClickListener {
	private boolean isInit;
	private LogoutDialog logoutDialog;
	private TextView px_value;// 排名
	private TextView jf_value;// 积分
	/**
	 * Shared between the two callbacks: doHttpInBackground writes point and order, and
	 * onHttpExecuteSuccess reads them to fill jf_value and px_value.
	 */
	String point;
	int order;
	MyLayout mylayout;
	private CircleImageView userPic = null;
	/**
	 * Holds the avatar URL last given to Glide; it stays null until the first resume that finds a
	 * session id.
	 */
	private String picUrl = null;
	private RequestManager mRequestManager;
	private String sessionid;
	private final static String TAG = "PersonCenterFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
		// Glide.with(this) ties the image loads to this fragment's lifecycle, so onResume can
		// reuse the same manager.
		mRequestManager = Glide.with(this);
		Log.d(TAG, "SherlockFragment-----onCreate");
	}

	/**
	 * Kept as a field because onResume looks up its views here rather than in onCreateView.
	 */
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		view = inflater.inflate(R.layout.djy_personal_center, container, false);
		view.findViewById(R.id.layout_integral).setOnClickListener(this);// 积分
		view.findViewById(R.id.center_task_layout).setOnClickListener(this);// 我的任务
		view.findViewById(R.id.rl_message_layout).setOnClickListener(this);// 消息
		view.findViewById(R.id.notice_layout).setOnClickListener(this);// 通知
		view.findViewById(R.id.center_pay_layout).setOnClickListener(this);// 缴纳党费
		view.findViewById(R.id.content_layout).setOnClickListener(this);// 电子党务公开
		view.findViewById(R.id.setting_layout).setOnClickListener(this);// 设置
		view.findViewById(R.id.mybranch_layout).setOnClickListener(this);// 组织转移
		view.findViewById(R.id.tv_logout).setOnClickListener(this);//退出登录
		((TextView) view.findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("个人中心");

		px_value = (TextView) view.findViewById(R.id.px_value);
		jf_value = (TextView) view.findViewById(R.id.jf_value);
		// The listener dispatches by clicked id: close and cancel only dismiss. The confirm button
		// also removes the stored session id before starting LoginActivity with from_action
		// "logout", so the next onResume skips the profile block.
		logoutDialog = new LogoutDialog(getSherlockActivity(), R.style.MyDialogStyle, new LogoutDialog.LogoutDialogListener() {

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
					Intent intent = new Intent();
					DJYPrefer.getInstance().removeSessionId();
					intent.setClass(getSherlockActivity(), LoginActivity.class);
					intent.putExtra("from_action", "logout");
					startActivity(intent);
					break;

				}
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

	private void loadData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The session id is re-read on every resume so that a login or logout made on another
		// screen takes effect. When it is empty, the profile views and points keep whatever they
		// showed before.
		sessionid = DJYPrefer.getInstance().getSessionid();
		if (!StringUtils.isNull(sessionid)) {
			userPic = (CircleImageView) view.findViewById(R.id.upicture);
			// Tapping the avatar opens SettingActivity with setting_tab 2 (see onClick), and
			// tapping the organization name opens MyBranchActivity.
			userPic.setOnClickListener(this);
			TextView nickName = (TextView) view.findViewById(com.jalsaren.chatroom.R.id.nickname);
			TextView organname = (TextView) view.findViewById(R.id.organnam);
			nickName.setText(DJYPrefer.getInstance().getNickName());
			organname.setText(DJYPrefer.getInstance().getOrganname());
			organname.setOnClickListener(this);
			// Points and rank are requested again on every resume, not only once.
			getPoint(sessionid);
			// Both branches end with picUrl equal to the URL currently stored in DJYPrefer, so the
			// avatar always reloads from the stored value. DiskCacheStrategy.NONE keeps Glide from
			// caching it on disk, so a changed picture at the same URL can still show.
			if (StringUtils.isNull(picUrl)) {
				picUrl = DJYPrefer.getInstance().getUserPic();
				mRequestManager.load(picUrl).centerCrop().placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy)
						.diskCacheStrategy(DiskCacheStrategy.NONE).into(userPic);
			} else {
				if (!picUrl.equals(DJYPrefer.getInstance().getUserPic())) {
					picUrl = DJYPrefer.getInstance().getUserPic();

				}
				mRequestManager.load(picUrl).centerCrop().placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy)
						.diskCacheStrategy(DiskCacheStrategy.NONE).into(userPic);
			}
		}
		if (getUserVisibleHint()) {
			loadData();
		}
	}

	/**
	 * Tag set on the request in getPoint and matched in onHttpExecuteSuccess to pick which views
	 * to fill.
	 */
	private static final int HTTP_POINT = 3;
	private IHttp task = new IHttp() {

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				// A result of 0 means success, and info is read as a two-element array. For
				// example, info [120, 5] gives point "120" through toString and order 5 through
				// getInt. A non-numeric second element throws, is logged, and leaves flag false.
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					int result = JsonUtils.getInt(json, "result");
					if (result == 0) {
						JSONArray array = json.optJSONArray("info");
						if (array != null) {
							point = array.get(0).toString();
							order = array.getInt(1);
							flag = true;
						}
					} else {
						// On a non-zero result, the server's msg is saved under "desc" so that
						// onHttpExecuteFailed can show it.
						bean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			switch (bean.getUniqueType()) {
			case HTTP_POINT:
				// Concatenating with an empty string turns both values into text for the
				// TextViews.
				jf_value.setText(point + "");
				px_value.setText(order + "");
				break;

			default:
				break;
			}
		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// A toast is shown only when a non-empty "desc" was stored. A failure without a server
			// message, such as an unreadable response, shows nothing.
			if (bean.getOtherData() != null && bean.getOtherData().get("desc") != null
					&& !TextUtils.isEmpty(bean.getOtherData().get("desc").toString())) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			}
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}
	};

	/**
	 * 请求积分和排名
	 * 
	 * @param sessionid
	 */
	private void getPoint(String sessionid) {
		HttpBean bean = new HttpBean();
		// The session id is the only post parameter, and the response is handled by the shared
		// task callback.
		bean.getmPostData().put("sessionid", sessionid);
		bean.setUniqueType(HTTP_POINT);
		bean.setBaseUrl("https://www.app.example/mapi/getApiMyPoint.action");
		new HttpTask(bean, task, this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click and given a target by id; ids not listed here do nothing.
		// The logout row only opens the confirmation dialog.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.notice_layout:// 通知
			intent.setClass(getActivity(), NotificationListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout:// 设置
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.content_layout:
			intent.setClass(getActivity(), DwgzbgActivity.class);
			startActivity(intent);
			break;
		case R.id.upicture:
			intent.setClass(getActivity(), SettingActivity.class);
			intent.putExtra("setting_tab", 2);
			startActivity(intent);
			break;
		case R.id.organnam:
			intent.setClass(getActivity(), MyBranchActivity.class);
			startActivity(intent);
			break;
		case R.id.mybranch_layout:// 组织转移
			intent.setClass(getActivity(), OrgTransferMainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_logout://退出登录
			logoutDialog.show();
			break;
		case R.id.layout_integral:// 积分
			intent.setClass(getActivity(), PersonIntegralActivity.class);
			startActivity(intent);
			break;
		case R.id.center_task_layout:// 我的任务
			// Unlike the other rows, the task screen is started through the host activity rather
			// than the fragment.
			intent.setClass(getSherlockActivity(), TaskActivity.class);
			getSherlockActivity().startActivity(intent);
			break;
		case R.id.rl_message_layout:// 消息
			intent.setClass(getActivity(), MessageListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.center_pay_layout:// 缴纳党费
			intent.setClass(getActivity(), PayRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "SherlockFragment-----onCreateView");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
