/*
 * Shows the member's details for an organisation transfer and submits a new application. onCreate
 * binds the views and calls getMethod, whose HTTP_GET reply fills dyInfo and the fields through
 * initInfo. The submit button then calls sendMethod, which posts the edited fields plus dyInfo's
 * last pay date as an HTTP_SEND request. Both requests share one IHttp callback that branches on
 * the unique type: a fetch fills the form, and a send shows the server's message and closes the
 * screen. The bottom tab buttons open NsMainActivity at a tab index, and the chat and personal
 * tabs go to the login dialog when there is no session.
 */
package com.calratra.dangjianyun.organtransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.DyInfoBean;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * 党员基本信息，转接页面
 */
public class OrganTransferDetailActivity extends SherlockActivity implements
		View.OnClickListener {

	private Button submit = null;
	private Button cancel = null;
	private String sessionid;
	private TextView realName,sex,idCard,birthday,userType,chargeDate,originalOrg;//党员身份真实姓名,性别，身份证，，用户类型
	private EditText address,mobile,toOrg,remark;//地址，手机
	private TextView age;//年龄
	private DyInfoBean dyInfo = null;
	/**
	 * Unique types that let the shared callback tell the info fetch apart from the application
	 * send.
	 */
	private static final int HTTP_GET = 1, HTTP_SEND = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_orgtransfer_detail);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("组织关系申请");
		submit = (Button) findViewById(R.id.applySub);
		cancel = (Button) findViewById(R.id.applyCancel);
		findViewById(R.id.backBtn).setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		realName = (TextView) findViewById(R.id.realName);
		sex = (TextView) findViewById(R.id.sex);		
		idCard = (TextView) findViewById(R.id.idCard);
		address = (EditText) findViewById(R.id.address);
		userType = (TextView) findViewById(R.id.userType);
		age = (TextView) findViewById(R.id.age);		
		birthday = (TextView) findViewById(R.id.birthday);
		mobile = (EditText) findViewById(R.id.mobile);
		chargeDate = (TextView) findViewById(R.id.chargeDate);
		originalOrg = (TextView) findViewById(R.id.originalOrg);
		toOrg = (EditText) findViewById(R.id.toOrg);
		remark = (EditText) findViewById(R.id.remark);	
		
		findViewById(R.id.iv_tab_sy).setOnClickListener(this);
		findViewById(R.id.iv_tab_volun).setOnClickListener(this);
		findViewById(R.id.iv_tab_chat).setOnClickListener(this);
		findViewById(R.id.iv_tab_personal).setOnClickListener(this);
		// Runs after every view is found, because its reply writes into them through initInfo.
		getMethod();
	}

	/**
	 * 党员信息显示
	 */
	private void initInfo() {
		// 表格显示
		realName.setText(dyInfo.getRealName());
		sex.setText(dyInfo.getSexId());	
		idCard.setText(dyInfo.getIdCard());
		// Address and mobile go into EditTexts so the user can change them before submitting; the
		// other values are display-only.
		address.setText(dyInfo.getLinkAddress());		
		userType.setText(dyInfo.getUserType());
		age.setText(dyInfo.getAge());
		birthday.setText(dyInfo.getBirthday());
		mobile.setText(dyInfo.getLinkMobile());
		chargeDate.setText(dyInfo.getLastPayDate());
		originalOrg.setText(dyInfo.getOriginalOrg());
	}

	/**
	 * 党员基本信息获取显示
	 */
	private void getMethod() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setUniqueType(HTTP_GET);
		bean.setBaseUrl("https://www.orgservice.example/mapi/GetApiTransferDyInfo.action");
		new HttpTask(bean, task, this);
	}

	/**
	 * 点击处理
	 */
	@Override
	public void onClick(View v) {
		// Read on every click so the chat and personal tabs check the current login state.
		sessionid = DJYPrefer.getInstance().getSessionid();// 获取会话ID
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.iv_tab_sy:// 底部4按钮转接首页，是否登陆

			intent.setClass(this, NsMainActivity.class);
			// currentPosition picks the NsMainActivity tab, 0 to 3 for the four bottom buttons in
			// order. The first two open without a session check.
			intent.putExtra("currentPosition", 0);
			startActivity(intent);

			break;
		case R.id.iv_tab_volun:

			intent.setClass(this, NsMainActivity.class);
			intent.putExtra("currentPosition", 1);
			startActivity(intent);

			break;
		case R.id.iv_tab_chat:
			if (StringUtils.isNull(sessionid)) { // 未登录，转接登录页面
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {

				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 2);
				startActivity(intent);

			}
			
			break;
		case R.id.iv_tab_personal:
			if (StringUtils.isNull(sessionid)) { // 未登录，转接登录页面
				intent.setClass(getBaseContext(), LoginDialogActivity.class);
				startActivity(intent);
			} else {

				intent.setClass(this, NsMainActivity.class);
				intent.putExtra("currentPosition", 3);
				startActivity(intent);
			}
			break;
		case R.id.applySub:
			sendMethod();
			break;
		case R.id.applyCancel:
			finish();
			break;
		}
	}
	
	/*
	 * 组织关系转接信息发送
	 */
	private void sendMethod() {
		// 党员信息未加载时不提交
		if (dyInfo == null) {
			return;
		}
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("toOrganName", toOrg.getText());
		// The charge date comes from the loaded dyInfo rather than from the form, so the send
		// depends on the info fetch having finished.
		bean.getmPostData().put("chargeDate", dyInfo.getLastPayDate());
		bean.getmPostData().put("description", remark.getText());
		bean.getmPostData().put("shiftType", 0);		
		bean.getmPostData().put("submitStatus", 1);
		bean.getmPostData().put("linkAddr", address.getText());
		bean.getmPostData().put("linkPhone", mobile.getText());
		bean.setUniqueType(HTTP_SEND);
		bean.setBaseUrl("https://www.orgservice.example/mapi/addApiTransfer.action");
		new HttpTask(bean, task, this);
	}

	/**
	 * 服务器返回处理
	 */
	private IHttp task = new IHttp() {

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			try {
				if(bean.getUniqueType() == HTTP_GET) {
					// Once this is set, sendMethod stops returning early. If the parsed bean is
					// null, initInfo throws, the catch below only logs it, and the form stays
					// empty.
					dyInfo = (DyInfoBean) bean.getOtherData().get("obj");
					initInfo();
				} else{					
					// For HTTP_SEND, desc holds the server's msg set in doHttpInBackground. If it
					// is absent, toString throws, the catch logs it, and the screen stays open
					// instead of finishing.
					String msg = bean.getOtherData().get("desc").toString();
					UIUtils.showToast(msg);					
					finish();
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// desc exists only when the server answered with a nonzero result. A missing response
			// or a parse exception leaves it unset, so no toast appears.
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			}
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject jsonObj = (JSONObject) bean.getResponseData();
				if (jsonObj != null) {
					if (JsonUtils.getInt(jsonObj, "result") == 0) {
						// A result of 0 counts as success only for the two known unique types; any
						// other type returns false without a desc.
						if (bean.getUniqueType() == HTTP_GET) {
							bean.getOtherData().put("obj",
									DJYConfig.jsonToDyInfo(jsonObj));// 获取数据
							flag = true;
						} else if (bean.getUniqueType() == HTTP_SEND) {
							bean.getOtherData().put("desc",
									JsonUtils.getString(jsonObj, "msg"));
							flag = true;
						}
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
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer progress) {
		}

	};
}
