/*
 * Home screen that shows the signed-in user's name and organization, opens a separate screen for
 * each tile that is tapped, requests tips from the server in the background and checks for an app
 * update. onCreate wires the views and listeners and sends the request, whose reply goes to
 * responseListener. onResume reloads the avatar only when the stored picture address differs from
 * the one last loaded. Pressing back asks for confirmation through the dialog built in
 * onCreateDialog instead of leaving at once.
 */
package com.calratra.dangjianyun.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.calratra.common.Constants;
import com.calratra.dangjianyun.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.message.GroupListActivity;
import com.bumptech.glide.Glide;
import com.rl01.lib.base.dialog.ComfirmDialog;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页
 */
public class MainActivity extends SherlockActivity implements View.OnClickListener {
	
	/**
	 * Avatar address last handed to Glide. It is null until the first onResume, and it is compared
	 * with the stored address so the image is not reloaded on every resume.
	 */
	private String avatarUrl = null;
	/**
	 * Looked up in onCreate, which runs before onResume uses it to load the picture.
	 */
	private ImageView avatarView = null;

	// 响应回调函数
	private com.rl01.lib.base.net.IHttp responseListener = new ResponseListener(this);

	/**
	 * Chooses the target screen by the clicked view's id. Ids with no case fall to default and
	 * start nothing.
	 */
	@Override
	public void onClick(View arg0) {
		// A single Intent serves every case; only the target class set on it differs.
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.btnNews:
			// 咨询动态
			intent.setClass(MainActivity.this, NewsListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btnNotice:
			// 通知公告
			intent.setClass(MainActivity.this, NoticeListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btnMessage:
			// 信息互动
			intent.setClass(MainActivity.this, MessageListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btnNew:
			// 活动通知
			intent.setClass(MainActivity.this, NotificationListFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btnGroup:
			// IM即时通信
			intent.setClass(MainActivity.this, GroupListActivity.class);
			startActivity(intent);
			break;
		case R.id.btnTask:
			// 任务
			intent.setClass(MainActivity.this, TaskActivity.class);
			startActivity(intent);
			break;
		case R.id.btnPay:
			// 交费
			intent.setClass(MainActivity.this, PayActivity.class);
			startActivity(intent);
			break;
		case R.id.btnSetting:
			// 更多
			intent.setClass(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btnContent:
			// 学习库
			intent.setClass(MainActivity.this, ContentActivity.class);
			startActivity(intent);
			break;
		case R.id.btnVideo:
			// 直播
			intent.setClass(MainActivity.this, MeetingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 生命周期：创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.layout_main);
		
		// 在首页显示用户名与用户身份
		avatarView = (ImageView)this.findViewById(R.id.imgfortitle);
		TextView user_name=(TextView)this.findViewById(R.id.user_name);
		TextView identityName=(TextView)this.findViewById(R.id.experience);
		// Name and organization are read once here, so unlike the avatar they are not refreshed
		// when the screen resumes.
		user_name.setText(DJYPrefer.getInstance().getUserName());
		identityName.setText(DJYPrefer.getInstance().getOrganname());
		findViewById(R.id.btnSetting).setOnClickListener(this);
		findViewById(R.id.btnPay).setOnClickListener(this);
		findViewById(R.id.btnTask).setOnClickListener(this);
		findViewById(R.id.btnMessage).setOnClickListener(this);
		findViewById(R.id.btnNew).setOnClickListener(this);
		findViewById(R.id.btnNotice).setOnClickListener(this);
		findViewById(R.id.btnNews).setOnClickListener(this);
		findViewById(R.id.btnVideo).setOnClickListener(this);
		findViewById(R.id.btnContent).setOnClickListener(this);
		findViewById(R.id.btnGroup).setOnClickListener(this);

		findViewById(R.id.btnBack).setOnClickListener(this);

		// 在后台请求提示信息
		com.rl01.lib.base.net.HttpBean request = new com.rl01.lib.base.net.HttpBean();
		// The session id from preferences is the only parameter posted to the tips endpoint.
		request.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		request.setBaseUrl("https://www.server.example/mapi/dirTips.action");
		// No reference to the task is kept; the reply is handled through responseListener.
		new com.rl01.lib.base.net.HttpTask(request, responseListener, MainActivity.this, true);

		// Starts the update check, and setUpdateOnlyWifi(false) lets it run over mobile data as
		// well as Wi-Fi.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// Only the exit type is built here; every other id goes to the default implementation.
		case Constants.DIALOG_TYPE_EXIT:
			// 弹出确认对话框
			Bundle b = new Bundle();
			// The prompt asks whether to quit and includes the app name from resources, passed
			// under the key ComfirmDialog reads.
			b.putString("extra_content",
					"确认要退出" + getString(R.string.app_name) + "吗?");
			dialog = new ComfirmDialog(this, b);
			((ComfirmDialog) dialog)
					.setOnDialogListener(new ExitConfirmListener(
							this));
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up. Showing the exit dialog and returning true keeps the default
		// back action from closing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(Constants.DIALOG_TYPE_EXIT);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// On the first resume avatarUrl is empty, so the stored picture is loaded. Later, if the
    	// stored address is still "a.jpg", nothing happens; if it has become "b.jpg", it is saved
    	// here and the image is reloaded.
    	boolean empty = com.rl01.lib.base.utils.StringUtils.isNull(avatarUrl);
    	if (empty) {
    		avatarUrl = DJYPrefer.getInstance()
    				.getUserPic();
    		Glide.with(this).load(avatarUrl).into(avatarView);
    	} else if (!avatarUrl.equals(DJYPrefer.getInstance()
    			.getUserPic())) {
    		// 如果用户信息中头像已经改变
    		avatarUrl = DJYPrefer.getInstance()
    				.getUserPic();
    		Glide.with(this).load(avatarUrl).into(avatarView);
    	}
 	
    }
}
