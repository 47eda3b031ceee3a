/*
 * Shows the signed-in user's party-fee record and lets them pay the outstanding months. onCreate
 * fills the name fields from preferences and sends a type-1 request. The shared IHttp callback
 * parses that response in doHttpInBackground into the four string fields, and onHttpExecuteSuccess
 * then copies them into the text views. Paying opens a confirm dialog that calls addPayMineApi, a
 * type-2 request; when it succeeds, the type-1 request is sent again so the record refreshes. The
 * pay button and addPayMineApi read the same fields that the type-1 response writes.
 */
package com.calratra.dangjianyun.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.MyUtils;
import com.calratra.common.view.CommonDialog;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 党费信息记录
 */
public class PayRecordActivity extends SherlockFragmentActivity implements View.OnClickListener{
	private TextView userNameText;
	private TextView organNameText;
	private TextView shouldPayText;
	private TextView payedMonthText;
	private TextView unPayedMonthText;
	private TextView unPayText;
	private Button btnDfjsq;
	private CommonDialog logoutDialog;
	/**
	 * Unpaid months as sent by the server, where "-" means nothing is due. It stays null until the
	 * first record response succeeds.
	 */
	private String unpayMonth;
	/**
	 * Unpaid amount text, which may end in "元". addPayMineApi strips that suffix before sending
	 * the amount.
	 */
	private String unPayMount;
	/**
	 * 应缴纳党费金额
	 */
	private String shouldPayMount;
	/**
	 * 已缴纳月份
	 */
	private String payedMonth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.djy_pay_record);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("党费记录");
		
		userNameText = (TextView) findViewById(R.id.userName_pay);
		organNameText = (TextView) findViewById(R.id.organName_pay);
		shouldPayText = (TextView) findViewById(R.id.shoudPay);
		payedMonthText = (TextView) findViewById(R.id.payedMonth);
		unPayedMonthText = (TextView) findViewById(R.id.unPayMonth);
		unPayText = (TextView) findViewById(R.id.unPay);
		btnDfjsq = (Button) findViewById(R.id.btn_dfjsq);
		btnDfjsq.setOnClickListener(this);
		findViewById(R.id.btn_xjjn).setOnClickListener(this);
		
		// Name and organization come from stored preferences, not from the fee response.
		userNameText.setText(DJYPrefer.getInstance().getNickName());
		organNameText.setText(DJYPrefer.getInstance().getOrganname());
		getPayMineApi();	
	}
	
	private void getPayMineApi (){
		HttpBean mHttpBean = new HttpBean();
		mHttpBean.setBaseUrl("https://www.server.example/mapi/getPayMineApi.action");
		mHttpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		// Unique type 1 routes the response into the record-parsing branch of the shared callback
		// and into the view update on success.
		mHttpBean.setUniqueType(1);
		new HttpTask(mHttpBean, task, this, true);
	}
	
	
	IHttp task = new IHttp() {
		
		@Override
		public void onHttpPreExecute(HttpBean httpBean) {}
		
		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			boolean bool = false;
			if(httpBean.getUniqueType() == 1){
				bool = false;
				try {
					JSONObject object = (JSONObject) httpBean.getResponseData();
					int result = JsonUtils.getInt(object, "result");
					String desc = JsonUtils.getString(object, "msg");
					// The server's msg text is kept on the bean under "desc" whether or not the
					// result is 0.
					httpBean.getOtherData().put("desc", desc);
					JSONArray jsa = object.optJSONArray("info");
					// Only result 0 is treated as success. The info array must then hold at least
					// four strings, in the order the comments below give.
					if(result == 0){
						bool = true;
						/** 应缴纳党费金额 */
						shouldPayMount = jsa.getString(0);
						/** 已缴纳月份 */
						payedMonth = jsa.getString(1);
						/** 未缴纳月份 */
						unpayMonth = jsa.getString(2);
						/** 未缴纳金额 */
						unPayMount = jsa.getString(3);
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}else if(httpBean.getUniqueType() == 2){
				bool = false;
				try {
					JSONObject object = (JSONObject) httpBean.getResponseData();
					int result = JsonUtils.getInt(object, "result");
					String desc = JsonUtils.getString(object, "msg");
					httpBean.getOtherData().put("desc", desc);
					if(result == 0){
						bool = true;
						// After a successful payment the record is fetched again, so the displayed
						// months and amounts reflect the new state.
						getPayMineApi();
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
			return bool;
		}
		
		@Override
		public void onHttpCancelled(HttpBean httpBean) {}
		
		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// Only the record request updates views; a type-2 success shows nothing itself and
			// relies on the refresh it started.
			if(httpBean.getUniqueType() == 1){
				shouldPayText.setText(shouldPayMount);
				payedMonthText.setText(payedMonth);
				unPayedMonthText.setText(unpayMonth);
				unPayText.setText(unPayMount);
			}
		}
		
		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			MyUtils.httpConnectFailToast(httpBean);
		}
		
		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer integer) {}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn: PayRecordActivity.this.finish(); break;
		/** 缴纳待缴党费 */
		case R.id.btn_xjjn:
			// A null unpayMonth, meaning the record is not loaded yet, still opens the dialog.
			// addPayMineApi then returns without sending anything.
			if("-".equals(unpayMonth)){
				UIUtils.showToast("当前没有待缴纳党费！");
			}else{
				// A new dialog is built on each tap and stored in the field, so the listener
				// dismisses the dialog currently shown.
				logoutDialog = new CommonDialog(this, R.style.MyDialogStyle, new CommonDialog.CommonDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.logout_close:
							logoutDialog.dismiss();
							break;
						/** 取消 */
						case R.id.cance_btn_d:
							logoutDialog.dismiss();
							break;
						/** 缴纳 */
						case R.id.login_btn_d:
							// The dialog is dismissed before the payment request starts, so it
							// cannot be confirmed twice from the same dialog.
							logoutDialog.dismiss();
							addPayMineApi();
							break;

						default:
							break;
						}
					}
				});
				logoutDialog.show();
			}
			break;
		case R.id.btn_dfjsq:
			Intent intent = new Intent(PayRecordActivity.this,DfjsqNewActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	private void addPayMineApi(){
		// nothing to pay for until the record has been loaded
		if(unPayMount == null){
			return;
		}
		// For "120.00元", lastIndexOf returns 6 and substring gives "120.00". If the text has no
		// "元", the full text is sent unchanged.
		int yuanIndex = unPayMount.lastIndexOf("元");
		HttpBean mHttpBean = new HttpBean();
		mHttpBean.setBaseUrl("https://www.server.example/mapi/addPayMineApi.action");
		mHttpBean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		mHttpBean.getmPostData().put("month", unpayMonth);
		mHttpBean.getmPostData().put("realamount", yuanIndex < 0 ? unPayMount : unPayMount.substring(0,yuanIndex));
		// Unique type 2 sends the response to the payment branch, whose success triggers the
		// record refresh.
		mHttpBean.setUniqueType(2);
		new HttpTask(mHttpBean, task, this, true);
	}
}
