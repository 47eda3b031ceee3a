/*
 * Handles sign-in: the user enters account and password, userLogin checks them locally, and only
 * when every check passes are they posted to the login endpoint. The background callback stores
 * the session and profile fields from the JSON answer in DJYPrefer, and the success callback then
 * opens either the change-password screen or the main screen. Requests carry the HTTP_GET_OPTION
 * tag, and the success, failure and background callbacks act only on beans that have it. The back
 * button and back key close the screen, and also call ExitApplication's exit when the activity was
 * started with from_action set to "logout".
 */
package com.calratra.dangjianyun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.MyPreference;
import com.calratra.common.MyUtils;
import com.calratra.common.RegexBean;
import com.calratra.common.view.DeleteableEditText;
import com.calratra.common.view.SlideSwitch;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.ui.IActivity;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * 用户登录功能类
 */
public class LoginActivity extends IActivity implements View.OnClickListener {

	/**
	 * Set on the login bean and compared in the callbacks to route responses; the value only needs
	 * to match itself.
	 */
	private static final int HTTP_GET_OPTION = 1;

	// 登录按钮
	private View loginBtn;

	// 用户账户、密码、记住密码复选框
	private DeleteableEditText etAccount, etPassword;

	private SlideSwitch switRemember ;
	
	/**
	 * Fetched in onCreate; onClick uses it to hide the keyboard and onKeyUp to test whether a
	 * field is being edited.
	 */
	private InputMethodManager imm = null;

	@Override
	public boolean needSetWindowBg() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_login);
		// 把当前Activity加入列表
		ExitApplication.getInstance().addActivity(this);
		getWindow().setBackgroundDrawable(null);
		PreferUtils.getInstance().setAliasStauts(false);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		/**
		 * 初始化组件
		 */
		loginBtn = findViewById(R.id.loginBtn);
		etAccount = (DeleteableEditText) findViewById(R.id.et_accounts);
		etPassword = (DeleteableEditText) findViewById(R.id.et_password);
		
		loginBtn.setOnClickListener(this);

		findViewById(R.id.backBtn).setOnClickListener(this);
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("用户登录");

		// Setting a new listener replaces the one attached to backBtn just above, so clicks on
		// that button arrive here rather than in onClick.
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (getIntent().hasExtra("from_action") && TextUtils.equals(getIntent().getStringExtra("from_action"), "logout")) {
					ExitApplication.getInstance().exit();
				}
				finish();
			}
		});
		
		
		// 加载登录名
		String userName = MyPreference.getInstance(
				getBaseContext()).getLoginUserAccount();
		// A saved login account is prefilled first; when the remember flag is on, the next block
		// overwrites it with DJYPrefer's stored user name and fills the password as well.
		if (!StringUtils.isNull(userName)) {
			etAccount.setText(userName);
			etAccount.requestFocus();
		}
		
		boolean flag = DJYPrefer.getInstance().getRemenberStatus();
		if(flag)
		{
			etAccount.setText(DJYPrefer.getInstance().getUserName());
			etPassword.setText(DJYPrefer.getInstance().getPassword());
		}
		// The flag is read before being stored as true here, so prefilling depends on the earlier
		// stored value, while a later login from this screen finds it true and saves the password.
		DJYPrefer.getInstance().storeRemenberStatus(true);
	
	}

	/**
	 * 客户端用户登录验证
	 */
	private void userLogin() {
		// Checks run in order and stop at the first failure, which shakes that field and shows its
		// message; for example, a valid account with an empty password fails the third check and
		// no request is sent.
		boolean flag = true;
		// Both inputs are trimmed, so the value sent and later saved has no surrounding spaces.
		String userName = StringUtils.nullToString(etAccount.getText()
				.toString()).trim();
		String userPwd = StringUtils.nullToString(etPassword.getText()
				.toString()).trim();
		if (StringUtils.isNull(userName)) {
			flag = false;
			MyUtils.shake(this, etAccount);
			UIUtils.showToast(R.string.err_username_length);
		} else if (!RegexBean.isUserName(userName)) {
			flag = false;
			MyUtils.shake(this, etAccount);
			UIUtils.showToast(R.string.accounts_error);
			etAccount.requestFocus();
		} else if (StringUtils.isNull(userPwd)) {
			flag = false;
			MyUtils.shake(this, etPassword);
			UIUtils.showToast(R.string.err_passwd_length);
		} else if (!RegexBean.passwordCheck(userPwd)) {
			flag = false;
			MyUtils.shake(this, etPassword);
			UIUtils.showToast(R.string.password_rule);
			etPassword.requestFocus();
		}
		if (flag) {
			HttpBean httpBean = new HttpBean();
			httpBean.setBaseUrl("https://www.party-app.example/mapi/login.action");
			httpBean.getmPostData().put("loginCode", userName);
			httpBean.getmPostData().put("passWord", userPwd);
			httpBean.setUniqueType(HTTP_GET_OPTION);
			new HttpTask(httpBean, http, this, true);
		}
	}

	// http请求验证
	IHttp http = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean arg0, Integer arg1) {
		}

		@Override
		public void onHttpPreExecute(HttpBean arg0) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			int uniqueType = httpBean.getUniqueType();
			if (uniqueType == HTTP_GET_OPTION) {
				try {
					BaseConfig.IS_LOG_OUT = false;
					Intent indexIntent = new Intent();
					// isWeak was stored by doHttpInBackground from this same response: "1" routes
					// to changing the password, and any other value routes to the main screen.
					if("1".equals(DJYPrefer.getInstance().getIsWeak())) //弱口令 跳修改密码界面
					{
						indexIntent.setClass(getBaseContext(),
								ChangePasswordActivity.class);
					}else{
					// 跳转到主页
					indexIntent.setClass(getBaseContext(),
							NsMainActivity.class);
					}
					startActivity(indexIntent);
					// Finishes the main screen held in NsMainActivity.instance before finishing
					// this one; if that call throws, the catch logs it and this login screen stays
					// open.
					NsMainActivity.instance.finish();
					finish();
				} catch (Exception e) {
					logger.e(e);
				}
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			if (httpBean.getUniqueType() == HTTP_GET_OPTION) {
				// The bean carries the server's "msg" under "desc" whenever the response was
				// parsed far enough to read it.
				MyUtils.httpConnectFailToast(httpBean);
			}
		}

		@Override
		public void onHttpCancelled(HttpBean arg0) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean flag = false;
			if (httpBean.getUniqueType() == HTTP_GET_OPTION) {
				try {
					JSONObject resultJSON = (JSONObject) httpBean
							.getResponseData();
					int status = JsonUtils.getInt(resultJSON, "result");
					String desc = JsonUtils.getString(resultJSON, "msg");
					// desc is stored before the status check, so a rejected login still carries
					// the server message to the failure callback.
					httpBean.getOtherData().put("desc", desc);
					if (status == 0) {
						// Only the first entry of the info array is read: info supplies the
						// session, chat and weak-password values, and its dyInfo object supplies
						// the profile fields.
						JSONObject info = (JSONObject)resultJSON.getJSONArray("info").get(0);
						JSONObject dyinfo = info.getJSONObject("dyInfo");
						 DJYPrefer.getInstance().storeDyInfo(dyinfo.toString());
						DJYPrefer.getInstance().storeSessionid(JsonUtils.getString(info, "sessionid"));
						DJYPrefer.getInstance().storeUuid(JsonUtils.getString(info, "uuid"));
						DJYPrefer.getInstance().storeNickName(JsonUtils.getString(info, "nickName"));
						DJYPrefer.getInstance().storeUserName(JsonUtils.getString(info, "userName"));
						DJYPrefer.getInstance().storeUserPic(JsonUtils.getString(dyinfo, "pic50"));
						DJYPrefer.getInstance().storeChatIp(JsonUtils.getString(info, "chatIp"));
						DJYPrefer.getInstance().storeChatPort(JsonUtils.getString(info, "chatPort"));
						DJYPrefer.getInstance().storeOrganname(JsonUtils.getString(dyinfo, "organName"));
						DJYPrefer.getInstance().storeIsWeak(JsonUtils.getString(info, "isWeak"));//0 非弱密码 1初始化弱密码
						DJYPrefer.getInstance().storeMobile(JsonUtils.getString(dyinfo, "mobile"));
						DJYPrefer.getInstance().storeRealName(JsonUtils.getString(dyinfo, "realName"));
						DJYPrefer.getInstance().storeOrganCode(JsonUtils.getString(dyinfo, "organCode"));
						// The saved password is taken from the posted form data, which is the
						// trimmed value that was sent.
						if(DJYPrefer.getInstance().getRemenberStatus())
						{
							String password = (String)httpBean.getmPostData().get("passWord");
							DJYPrefer.getInstance().storePassword(password);
						}
						flag = true;
					} else {
						flag = false;
					}
				} catch (Exception e) {
					// A missing field or wrong JSON type throws before flag is set, so the result
					// stays false even if some values were already stored.
					logger.e(e);
				}
			}
			return flag;
		}
	};

	@Override
	public void onClick(View v) {
		// Any click first hides the soft keyboard and clears focus before the clicked view is
		// checked.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getCurrentFocus().clearFocus();
		}

		if (v == loginBtn) {
			// 登录
			userLogin();
		}
		if (v.getId() == R.id.backBtn) {
			this.finish();
		}
	}

	/**
	 * Both base-class back hooks return false; the back key is handled in onKeyUp instead.
	 */
	@Override
	protected boolean backToFinish() {
		return false;
	}

	
	@Override
	public boolean backToExit() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the input method is active on either field, the key goes to the default
			// handling instead of closing the screen.
			if(imm.isActive(etAccount)||imm.isActive(etPassword))
			{
				return super.onKeyUp(keyCode, event);
			}
			// After exit and finish this branch falls through to the default handler's return
			// value, whereas the other branch finishes and reports the key as consumed.
			if (getIntent().hasExtra("from_action") && TextUtils.equals(getIntent().getStringExtra("from_action"), "logout")) {
				ExitApplication.getInstance().exit();
				finish();
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
