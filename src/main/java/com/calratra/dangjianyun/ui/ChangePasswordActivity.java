/*
 * Screen that makes the user change their password. A tap on the button reads the old, new and
 * confirmation fields and checks them locally; only if every check passes does it post them, with
 * the stored session id, to the server. The anonymous IHttp handler parses the JSON reply and
 * hands the server's message to the failure branch through the bean's other data. On success it
 * wipes the stored password and the fields, then moves to NsMainActivity; the back key instead
 * drops the session and closes the screen.
 */
package com.calratra.dangjianyun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.DeleteableEditText;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.ui.IActivity;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class ChangePasswordActivity extends IActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.djy_change_password);
		super.onCreate(arg0);
		// The back arrow is hidden, so leaving without changing the password goes through the back
		// key handled in onKeyUp.
		this.findViewById(R.id.iv_back).setVisibility(View.GONE);
		((TextView)this.findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("请修改密码");
		this.findViewById(R.id.button_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DeleteableEditText et1 = (DeleteableEditText)findViewById(R.id.edit1);
						DeleteableEditText et2 = (DeleteableEditText)findViewById(R.id.edit2);
						DeleteableEditText et3 = (DeleteableEditText)findViewById(R.id.edit3);
						// The fields are read at click time, so each tap validates and sends
						// whatever is currently typed.
						String oldPassword = et1.getText().toString();
						String newPassword = et2.getText().toString();
						String newcPassword = et3.getText().toString();
						if (checkPassWord(oldPassword, newPassword, newcPassword)) {
							HttpBean bean = new HttpBean();
							// The new password is sent as "pass" and the old one as "password";
							// the session id ties the request to the stored session.
							bean.getmPostData().put("pass",
									newPassword);
							bean.getmPostData().put("sessionid",
									DJYPrefer.getInstance().getSessionid());
							bean.getmPostData().put("password",
									oldPassword);
							bean.setBaseUrl("https://www.djy-server.example/mapi/setPasswordApi.action");
							new HttpTask(bean, task, ChangePasswordActivity.this, true);
						}
					}
				});
	}
	
	/**
	 * Every check runs even after an earlier one fails, so one tap can queue several toasts, and
	 * the result is true only if none failed. Example: new "abcdefgh" with confirm "abcdefgh1"
	 * shows both the mismatch toast and the rule toast.
	 */
	private boolean checkPassWord(String oldPassword, String newPassword, String newcPassword){
		boolean flag = true;

		if (StringUtils.isNull(oldPassword)) {
			UIUtils.showToast("请输入旧密码");
			flag = false;
		}
		if (StringUtils.isNull(newPassword)) {
			UIUtils.showToast("请输入新密码");
			flag = false;
		}
		if (StringUtils.isNull(newcPassword)) {
			UIUtils.showToast("请输入确认密码");
			flag = false;
		}
		if (!StringUtils.nullToString(newPassword).equals(StringUtils.nullToString(newcPassword))) {
			UIUtils.showToast("确认密码和新密码不同");
			flag = false;
		}
		
		// at least 8 word characters, neither only digits nor only letters
		if(!newPassword.matches("^(?!\\d+$|[a-zA-Z]+$)\\w{8,}$")){
			UIUtils.showToast(R.string.new_password_rule);
			flag = false;
		}
		return flag;
	}
	
	private IHttp task = new IHttp() {
		
		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}
		
		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Starts false, so a null reply or an exception while parsing counts as failure
			// without a "desc" entry, and onHttpExecuteFailed then falls back to err_server.
			boolean flag = false;
			try {
				JSONObject jsonObj = (JSONObject) bean.getResponseData();
				if (jsonObj != null) {
					int result = JsonUtils.getInt(jsonObj, "result");
					// A result of 0 is the only success code; any other value keeps the server's
					// msg under "desc" for the failure toast.
					if (result == 0) {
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
		
		@Override
		public void onHttpCancelled(HttpBean bean) {
		}
		
		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			UIUtils.showToast("修改成功");
			DeleteableEditText et1 = (DeleteableEditText)findViewById(R.id.edit1);
			DeleteableEditText et2 = (DeleteableEditText)findViewById(R.id.edit2);
			DeleteableEditText et3 = (DeleteableEditText)findViewById(R.id.edit3);
			// The stored password is cleared so the saved value no longer holds the old one.
			DJYPrefer.getInstance().storePassword("");
			et1.setText("");
			et2.setText("");
			et3.setText("");
			Intent indexIntent = new Intent();
			indexIntent.setClass(getBaseContext(), NsMainActivity.class);
			startActivity(indexIntent);
			// Finishing removes this screen, so back from NsMainActivity does not return to it.
			ChangePasswordActivity.this.finish();
		}
		
		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}
		
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}
	};
	
	// back key drops the session and closes the screen
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike a successful change, which keeps the session, this path clears the session id
			// before closing.
			DJYPrefer.getInstance()
			.removeSessionId();
			this.finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
}
