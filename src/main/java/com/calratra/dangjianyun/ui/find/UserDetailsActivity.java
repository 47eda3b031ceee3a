/*
 * Shows a contact card: it requests card info for the "mainId" extra, then fills the avatar, name,
 * organisation, duty and mobile fields from the parsed CarInfoBean. doHttpInBackground parses the
 * response and stores the bean, and onHttpExecuteSuccess reads it back to fill the views. The send
 * button opens the system SMS composer addressed to whatever phone text is currently shown.
 */
package com.calratra.dangjianyun.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.CarInfoBean;
import com.google.gson.Gson;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

/**
 * 用户信息--发现--名片信息
 */
public class UserDetailsActivity extends Activity {
	private ImageView headIv;// 头像
	private TextView nameTv;// 姓名
	private TextView groupTv;// 部门
	private TextView orgTv;// 职务
	private TextView phoneTv;// 手机号
	private TextView sendTv;// 发送按钮
	private String mainId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		// Identifies whose card is requested; it is sent unchanged as the request's mainId.
		mainId = getIntent().getStringExtra("mainId");
		TextView title = (TextView) findViewById(com.jalsaren.chatroom.R.id.nickname);
		title.setText("名片信息");
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headIv = (ImageView) findViewById(R.id.id_user_details_head_iv);
		nameTv = (TextView) findViewById(R.id.id_user_details_name_tv);
		groupTv = (TextView) findViewById(R.id.id_user_details_group_tv);
		orgTv = (TextView) findViewById(R.id.id_user_details_pos_tv);
		phoneTv = (TextView) findViewById(R.id.id_user_details_phone_tv);
		sendTv = (TextView) findViewById(R.id.id_user_detials_send_tv);
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the displayed text, so before the response arrives the address is
				// whatever text the layout holds.
				Uri smsToUri = Uri.parse("smsto:"
						+ phoneTv.getText().toString());
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
			}
		});
		// Asynchronous; the views stay at their layout defaults until the success callback fills
		// them.
		getCardInfo();
	}

	private void getCardInfo() {
		HttpBean httpBean = new HttpBean();
		httpBean.setBaseUrl("https://www.partycloud.example/mapi/getCardInfo.action");
		httpBean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData().put("mainId", mainId);
		new HttpTask(httpBean, task, this);
	}

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean status, Integer arg1) {
		}

		@Override
		public void onHttpPreExecute(HttpBean status) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean status) {
			// Present because doHttpInBackground stores it only when result is 0 and parsing
			// succeeded.
			CarInfoBean carInfoBean = (CarInfoBean) status.getOtherData().get(
					"carInfoBean");
			// Unlike the discovery list, the avatar here uses the full disk cache, and a fixed
			// drawable is shown on error.
			Glide.with(UserDetailsActivity.this)
					.load(carInfoBean.getPricUrl())
					.error(R.drawable.whats_new_03_01)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(headIv);
			nameTv.setText(carInfoBean.getRealName());
			groupTv.setText(carInfoBean.getOrganName());
			orgTv.setText(carInfoBean.getDuty());
			phoneTv.setText(carInfoBean.getMobile());
		}

		@Override
		public void onHttpExecuteFailed(HttpBean status) {
			String err = (String) status.getOtherData().get("desc");
			if (StringUtils.isNull(err))
				err = getString(R.string.err_server);
			UIUtils.showToast(err);
		}

		@Override
		public void onHttpCancelled(HttpBean status) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean status) {
			boolean result = false;
			try {
				JSONObject json = (JSONObject) status.getResponseData();
				if (json != null) {
					int re = JsonUtils.getInt(json, "result");// 错误码
					if (re == 0) {
						// getString throws if "info" is missing; the catch then leaves result
						// false with no desc, so the failure toast shows the generic server error.
						String info = json.getString("info");
						// Maps the info JSON text straight onto CarInfoBean fields.
						CarInfoBean carInfoBean = new Gson().fromJson(info,
								CarInfoBean.class);
						status.getOtherData().put("carInfoBean", carInfoBean);
						result = true;
					} else
						status.getOtherData().put("desc",
								JsonUtils.getString(json, "msg"));
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return result;
		}
	};
}
