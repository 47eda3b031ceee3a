/*
 * Shows the user's profile and lets them edit contact fields and a publicity switch, then saves
 * it. onCreateView inflates the layout, then onActivityCreated fires two requests at once.
 * getDyInfo goes through task, whose reply fills the view in setUI. getGUser goes through
 * gUsertask, which reads only the isPublicity flag. Values from the first reply are kept in fields
 * so that onClick can send them back to setDyInfo along with the edited text boxes and the switch
 * state. Both callbacks count result 0 as success and otherwise put msg into desc for a toast.
 */
package com.calratra.dangjianyun.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.SlideSwitch;
import com.calratra.dangjianyun.DJYPrefer;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import org.json.JSONObject;

public class PersionInfoFragment extends SherlockFragment implements
		View.OnClickListener {

	/**
	 * GET and SET tell the profile load from the save inside task; gUsertask also tags its only
	 * request with GET.
	 */
	private static final int GET = 1;
	private static final int SET = 2;
	private View view = null;
	/**
	 * The form shows education level and degree only as TextView labels, so the codes are cached
	 * here for onClick to post back unchanged.
	 */
	private int eduLevel = 0;
	private String phone = "";
	private String mobile = "";
	private String email = "";
	private String birthday = "";
	private String company = "";
	private int degree = 0;
	/**
	 * jtcs is assigned nowhere else, so onClick always sends it as the empty string.
	 */
	private String jtcs = "";
	private String nativePlace = "";
	private EditText etPhone = null;
	private EditText etMobile = null;
	private EditText brcf = null;
	private EditText etCompany = null;
	private EditText etEmail = null;
	/**
	 * Written by gUsertask and by the switch listener, and read by setUI and onClick.
	 */
	private boolean isPublicity = false;
	private SlideSwitch switRemember;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// view is already set here because onCreateView runs before onActivityCreated.
		view.findViewById(R.id.button).setOnClickListener(this);

		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.service.example/mapi/getDyInfo.action");
		bean.setUniqueType(GET);
		new HttpTask(bean, task, this, true);

		// The replies may arrive in either order. If getGUser answers first, isPublicity is set
		// and setUI later applies it to the switch. If getDyInfo answers first, gUsertask updates
		// the switch that setUI already found.
		getGUser();
	}

	private void getGUser() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid",
				DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.service.example/mapi/getGUser.action");
		bean.setUniqueType(GET);
		new HttpTask(bean, gUsertask, this, true);
	}

	private void setUI(JSONObject json) {
		if (json != null) {
			try {
				TextView text1 = (TextView) view.findViewById(R.id.text1);
				TextView text2 = (TextView) view.findViewById(R.id.text2);
				TextView text3 = (TextView) view.findViewById(R.id.text3);
				TextView text4 = (TextView) view.findViewById(R.id.text4);
				TextView text5 = (TextView) view.findViewById(R.id.text5);
				TextView text6 = (TextView) view.findViewById(R.id.text6);
				TextView text7 = (TextView) view.findViewById(R.id.text7);
				TextView text8 = (TextView) view.findViewById(R.id.text8);
				// brcf is assigned early in this method, so onClick treats a non-null brcf as
				// proof that the profile has loaded.
				brcf = (EditText) view.findViewById(R.id.text9);
				etMobile = (EditText) view.findViewById(R.id.text10);
				etPhone = (EditText) view.findViewById(R.id.text11);
				etEmail = (EditText) view.findViewById(R.id.text12);
				etCompany = (EditText) view.findViewById(R.id.text13);

				// These cached values are what onClick later posts for the fields the user cannot
				// edit.
				mobile = StringUtils.nullToString(JsonUtils.getString(json,
						"mobile"));
				eduLevel = JsonUtils.getInt(json, "eduLevel");
				phone = StringUtils.nullToString(JsonUtils.getString(json,
						"phone"));
				email = StringUtils.nullToString(JsonUtils.getString(json,
						"email"));
				birthday = StringUtils.nullToString(JsonUtils.getString(json,
						"birthday"));
				company = StringUtils.nullToString(JsonUtils.getString(json,
						"company"));
				degree = JsonUtils.getInt(json, "degree");
				nativePlace = StringUtils.nullToString(JsonUtils.getString(
						json, "nativePlace"));

				// The login name comes from stored preferences, not from the reply.
				text1.setText(DJYPrefer.getInstance().getUserName());
				text2.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "realName")));
				text3.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "sexName")));
				text4.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "nationalName")));
				text5.setText(birthday);
				text6.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "nativePlaceName")));
				text7.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "eduLevelName")));
				text8.setText(StringUtils.nullToString(JsonUtils.getString(
						json, "degreeName")));

				brcf.setText(StringUtils.nullToString(JsonUtils.getString(json,
						"brcf")));
				etMobile.setText(mobile);
				etPhone.setText(phone);
				etEmail.setText(email);
				etCompany.setText(company);

				switRemember = (SlideSwitch) view
						.findViewById(R.id.swit_remember);
				// Uses the value isPublicity holds now, which stays false until gUsertask has seen
				// a 1.
				switRemember.setState(isPublicity);
				switRemember.setSlideListener(new SlideSwitch.SlideListener() {
					@Override
					public void open() {
						isPublicity = true;
					}

					@Override
					public void close() {
						isPublicity = false;
					}
				});
			} catch (Exception e) {
				// An exception is logged; widgets assigned after the failing line keep their
				// earlier values.
				logger.e(e);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the kept view is used by onActivityCreated and setUI.
		view = inflater.inflate(R.layout.djy_persion_info_main, null);
		return view;
	}

	@Override
	public void onClick(View v) {
		// 资料未加载时不提交
		if (v.getId() == R.id.button && brcf != null) {
			HttpBean bean = new HttpBean();
			bean.getmPostData().put("nativePlace", nativePlace);
			bean.getmPostData().put("eduLevel", eduLevel);
			bean.getmPostData().put("sessionid",
					DJYPrefer.getInstance().getSessionid());
			bean.getmPostData().put("brcf",
					StringUtils.nullToString(brcf.getText().toString()));
			bean.getmPostData().put("phone",
					StringUtils.nullToString(etPhone.getText().toString()));
			bean.getmPostData().put("mobile",
					StringUtils.nullToString(etMobile.getText().toString()));
			bean.getmPostData().put("email",
					StringUtils.nullToString(etEmail.getText().toString()));
			bean.getmPostData().put("birthday", birthday);
			// If this step throws, the error is logged and the request goes out without a company
			// value.
			try {
				String company = new String(StringUtils.nullToString(
						etCompany.getText().toString()).getBytes(), "utf-8");
				bean.getmPostData().put("company", company);
			} catch (Exception e) {
				logger.e(e);
			}
			bean.getmPostData().put("degree", degree);
			bean.getmPostData().put("jtcs", jtcs);
			// The switch state is sent as 1 for on and 0 for off.
			bean.getmPostData().put("isPublicity", isPublicity ? 1 : 0);

			bean.setBaseUrl("https://www.service.example/mapi/setDyInfo.action");
			bean.setUniqueType(SET);
			// The reply is handled by task under SET, which shows a success toast and does not
			// reload the form.
			new HttpTask(bean, task, this, true);
		}
	}

	private IHttp gUsertask = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean success = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					int status = JsonUtils.getInt(json, "result");
					if (status == 0) {
						// Only info.dyInfo.isPublicity is extracted. A result-0 reply without
						// those keys still succeeds, but leaves isPublicity out of otherData.
						if (bean.getUniqueType() == GET) {
							JSONObject info = json.optJSONObject("info");
							if (info != null && info.has("dyInfo")) {
								JSONObject dyInfo = info.optJSONObject("dyInfo");
								if (dyInfo != null && dyInfo.has("isPublicity")) {
									bean.getOtherData().put("isPublicity",
											dyInfo.optInt("isPublicity"));
								}
							}
							success = true;
						} else {
							success = true;
						}
					} else {
						// A null response returns false without setting desc, so the failure
						// handler falls back to err_server.
						String desc = JsonUtils.getString(json, "msg");
						bean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return success;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// Only an Integer 1 turns the flag on. A missing key or any other value, such as 0 or
			// 2, turns it off.
			if (bean.getOtherData().get("isPublicity") != null
					&& 1 == ((Integer) bean.getOtherData().get("isPublicity"))) {
				isPublicity = true;
			} else {
				isPublicity = false;
			}
			// The switch is null until setUI runs; in that case setUI applies the flag later.
			if (switRemember != null) {
				switRemember.setState(isPublicity);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// desc is present only when the server replied with a nonzero result.
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

	};

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer percent) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean success = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					int status = JsonUtils.getInt(json, "result");
					if (status == 0) {
						if (bean.getUniqueType() == GET) {
							// optJSONObject yields null when info is absent; setUI then skips
							// everything, although the request still counts as success.
							JSONObject info = json.optJSONObject("info");
							bean.getOtherData().put("json", info);
							success = true;
						} else {
							success = true;
						}
					} else {
						String desc = JsonUtils.getString(json, "msg");
						bean.getOtherData().put("desc", desc);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return success;
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			if (bean.getUniqueType() == GET) {
				JSONObject json = (JSONObject) bean.getOtherData().get("json");
				// For example, a reply of result 0 with an info object lands here and fills every
				// label and edit box from it.
				setUI(json);
			} else {
				UIUtils.showToast("修改成功");
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// As in gUsertask, a null response or a parse error falls back to the err_server
			// string.
			if (bean.getOtherData().containsKey("desc")) {
				UIUtils.showToast(bean.getOtherData().get("desc").toString());
			} else {
				UIUtils.showToast(R.string.err_server);
			}
		}

	};

}
