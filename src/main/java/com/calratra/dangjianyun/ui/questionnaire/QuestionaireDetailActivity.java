/*
 * Shows one questionnaire, fetched by the uuid in the launching intent, renders each question as a
 * row by its type, and posts the answers back. getDetail starts a request whose task parses the
 * info object into questionaireDetail and hands its question list to MyAdapter. As the user checks
 * options, the adapter's listeners keep the chosen option ids in submitBean under
 * xqlist[position].xxid keys. submit then checks that every choice question has such a key, walks
 * the rows to collect "other" texts and subjective answers, and posts submitBean. Both request
 * tasks treat a result of 0 as success; otherwise they keep the server msg under desc for the
 * failure toast.
 */
package com.calratra.dangjianyun.ui.questionnaire;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.ShareUtils;
import com.calratra.common.view.DeleteableEditText;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.DJYUtil;
import com.calratra.dangjianyun.model.QuestionaireDetail;
import com.calratra.dangjianyun.ui.widgets.NoScrollListView;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 问卷调查详情
 */
public class QuestionaireDetailActivity extends SherlockFragmentActivity {

	NoScrollListView listView;
	MyAdapter myAdapter;
	QuestionaireDetail questionaireDetail;
	DeleteableEditText editName, editTel;
	/**
	 * Question list from the loaded detail; submit() counts answers against its size and matches
	 * indexes to the adapter's positions.
	 */
	List<QuestionaireDetail.ListTmBean> listTm;
	Button btn_submit;
	/**
	 * Shared by the adapter's check listeners and submit(). It lives as long as the activity, so
	 * answer keys put by listeners survive failed submit attempts and are sent with the final one.
	 */
	HttpBean submitBean = new HttpBean();
	String uuid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionaire_detail);
		ExitApplication.getInstance().addActivity(this);
		listView = (NoScrollListView) findViewById(com.jalsaren.chatroom.R.id.listView);
		editName = (DeleteableEditText) findViewById(R.id.edit_name);
		editTel = (DeleteableEditText) findViewById(R.id.edit_tel);
		// Name and phone are prefilled only when a session id is stored; the user can still edit
		// them before submitting.
		if (!StringUtils.isNull(DJYPrefer.getInstance().getSessionid())) {
			editName.setText(DJYPrefer.getInstance().getNickName());
			editTel.setText(DJYPrefer.getInstance().getMobile());
		}
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("问卷详情");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Called after the name and phone fields are prefilled, so the detail request carries
		// those values in dtrname and dtrdh.
		getDetail();
		((TextView) findViewById(R.id.shareTv)).setText("分享");
		findViewById(R.id.shareTv).setVisibility(View.VISIBLE);
		findViewById(R.id.shareTv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing does nothing until the detail request has filled questionaireDetail,
				// since the shared link comes from it.
				if (questionaireDetail != null) {
					ShareUtils.showShare(QuestionaireDetailActivity.this,
							questionaireDetail.getDetailUrl());
				}
			}
		});
	}

	/**
	 * Posts the questionnaire uuid from the intent together with the current name and phone; the
	 * reply is handled by task.
	 */
	private void getDetail() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", getIntent().getStringExtra("uuid"));
		bean.getmPostData().put("dtrname", editName.getText().toString());
		bean.getmPostData().put("dtrdh", editTel.getText().toString());
		bean.setBaseUrl("https://www.survey-host.example/mapi/dirWxOneWjdc.action");
		new HttpTask(bean, task, this);
	}

	private final IAdapterClick clicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View v, int position, int state,
				int viewid) {

		}

		@Override
		public void onAdapterViewClick(View v, int position, int state,
				int viewid) {

		}
	};
	/**
	 * Handles the detail reply. doHttpInBackground only checks the result code, and the views are
	 * filled in onHttpExecuteSuccess.
	 */
	private final IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer p) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// The questionnaire itself sits under the info key of the reply and is mapped with
			// Gson onto QuestionaireDetail.
			JSONObject jsonObj = ((JSONObject) bean.getResponseData())
					.optJSONObject("info");
			questionaireDetail = GsonUtil.getGson().fromJson(
					jsonObj.toString(), QuestionaireDetail.class);
			if (questionaireDetail != null) {
				listTm = questionaireDetail.getListTm();
				// The header texts, adapter and submit button are set up only when the list holds
				// at least one question, so an empty questionnaire shows none of them.
				if (listTm != null && listTm.size() != 0) {
					((TextView) findViewById(R.id.tv_subject))
							.setText(questionaireDetail.getSubject());
					((TextView) findViewById(R.id.tv_xqxz))
							.setText(questionaireDetail.getXz());
					((TextView) findViewById(R.id.tv_content_description))
							.setText(questionaireDetail.getContent());
					myAdapter = new MyAdapter(QuestionaireDetailActivity.this,
							clicker, listTm, com.jalsaren.chatroom.R.id.listView);
					listView.setAdapter(myAdapter);
					// The submit button is made visible only here, after listTm and
					// questionaireDetail, which submit() reads, have been set.
					btn_submit.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {

			// desc is either the server msg or the no-data text put by doHttpInBackground; if
			// neither is there, the generic server error string is shown.
			String msg = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Returns true only when the reply is a JSON object with result 0. A nonzero result
			// stores the server msg, and a null reply stores a no-data text, under desc for
			// onHttpExecuteFailed. An exception while reading leaves the flag false.
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) bean.getResponseData();
				if (json != null) {
					int result = JsonUtils.getInt(json, "result");
					if (result == 0) {
						flag = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(json, "msg"));
					}
				} else {
					bean.getOtherData().put("desc", "没有数据");
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return flag;
		}

	};

	/**
	 * Checks name, phone and phone format in that order and shows one toast for the first failure.
	 * It then requires every question to be answered before building and posting the request.
	 */
	void submit() {
		if (TextUtils.isEmpty(editName.getText().toString().trim())) {
			UIUtils.showToast("请输入姓名");
		} else if (TextUtils.isEmpty(editTel.getText().toString().trim())) {
			UIUtils.showToast("请输入联系方式");
		} else if (!DJYUtil.isPhone(editTel.getText().toString().trim())) {
			UIUtils.showToast("请输入正确的联系方式");
		} else {
			// The row loop below reads the list view's child views, so it relies on each row
			// having been inflated by MyAdapter.getView with its question type as tag.
			int size = listView.getChildCount();
			// a choice question is answered when it has its xqlist key; the subjective ones are checked below
			int answered = 0;
			for (int i = 0; i < listTm.size(); i++) {
				if (TextUtils.equals(listTm.get(i).getLxString(), "主观题")
						|| submitBean.getmPostData().containsKey("xqlist[" + i + "].xxid")) {
					answered++;
				}
			}
			if (answered < listTm.size()) {
				UIUtils.showToast("请做完题目再提交");
			} else {
				StringBuilder checkuuids = new StringBuilder();
				StringBuilder checkcontents = new StringBuilder();
				// xxms is rebuilt from scratch on every attempt; without this removal, a second
				// tap would append the subjective answers again onto the ones from the earlier
				// attempt.
				submitBean.getmPostData().remove("xxms");
				for (int i = 0; i < size; i++) {
					LinearLayout contentView = (LinearLayout) listView
							.getChildAt(i);
					String tag = (String) contentView.getTag();
					// For a single-choice row only the "other" button (child 0 of radio_group2) is
					// read here. If it is checked, its option id goes to checkuuids and its typed
					// text to checkcontents. Ordinary options are already stored under xqlist keys
					// by the adapter.
					if (TextUtils.equals(tag, "单选题")) {
						RadioGroup radioGroup2 = (RadioGroup) contentView
								.findViewById(R.id.radio_group2);
						RadioButton radioButton = (RadioButton) radioGroup2
								.getChildAt(0);
						if (radioButton.isChecked()) {
							EditText editTextDx = (EditText) contentView
									.findViewById(R.id.edittext);
							logger.d("--------------<"
									+ "单选题"
									+ editTextDx.getText().toString().trim());
							checkuuids.append(radioButton.getTag()).append(",");
							checkcontents.append(
									editTextDx.getText().toString().trim())
									.append(",");
						}
					} else if (TextUtils.equals(tag, "多选题")) {
						RadioGroup radioGroup = (RadioGroup) contentView
								.findViewById(R.id.radio_group);
						int childcount = radioGroup.getChildCount();
						// the "other" option is a checkbox with an input field, not always the last child: count back to it
						while (childcount > 1 && !(radioGroup.getChildAt(childcount - 1) instanceof LinearLayout)) {
							childcount--;
						}
						// After the loop, childcount - 1 is the index of the "other" layout if one
						// exists. The layout holds the checkbox at child 0 and its text field at
						// child 1, as built in getView.
						if (!(radioGroup.getChildAt(childcount - 1) instanceof LinearLayout)) {
						} else {
							LinearLayout childView = (LinearLayout) radioGroup
									.getChildAt(childcount - 1);
							CheckBox checkBox = (CheckBox) childView
									.getChildAt(0);
							if (checkBox.isChecked()) {
								EditText cbEditText = (EditText) childView
										.getChildAt(1);
								logger.d("--------------<"
										+ "多选题"
										+ checkBox.getTag()
										+ "---"
										+ cbEditText.getText().toString()
												.trim());
								checkuuids.append(checkBox.getTag()).append(",");
								checkcontents.append(
										cbEditText.getText().toString().trim())
										.append(",");
							}
						}
					} else if (TextUtils.equals(tag, "主观题")) {
						RadioGroup radioGroup = (RadioGroup) contentView
								.findViewById(R.id.radio_group);
						RadioButton radioButton = (RadioButton) radioGroup
								.getChildAt(0);
						if (radioButton.isChecked()) {
							// Child 2 is the text field, because getView adds the yes button, the
							// no button and then the field in that order. The answer is required
							// only when the yes button (child 0) is checked.
							EditText editText = (EditText) radioGroup
									.getChildAt(2);
							logger.d("--------------<"
									+ editText.getText().toString().trim());
							if (TextUtils
									.isEmpty(editText.getText().toString()
											.trim())) {
								UIUtils.showToast("请做完主观题目再提交");
								return;
							} else {
								// several subjective answers go in xxms joined by commas, as checkcontents
								String xxms = (String) submitBean.getmPostData().get("xxms");
								submitBean.getmPostData().put("xxms", (xxms == null ? "" : xxms + ",")
										+ editText.getText().toString().trim());
							}
						}
					}
				}
				submitBean.getmPostData().put("wjdcId",
						questionaireDetail.getUuid());
				submitBean.getmPostData().put("dtrname",
						editName.getText().toString().trim());
				submitBean.getmPostData().put("dtrdh",
						editTel.getText().toString().trim());
				// checkuuids and checkcontents are appended together in the same branches, so
				// their entries pair up by position. Each entry ends with a comma; two "other"
				// answers give "a,b," and "x,y,".
				submitBean.getmPostData().put("checkuuids",
						checkuuids);
				submitBean.getmPostData().put("checkcontents",
						checkcontents);
				submitBean.getmPostData().put("sessionid",
						DJYPrefer.getInstance().getSessionid());
				submitBean.setBaseUrl("https://www.survey-host.example/mapi/addWxOneWjdc.action");
				new HttpTask(submitBean, submitTask,
						QuestionaireDetailActivity.this);
			}
		}
	}

	/**
	 * Handles the submit reply: a result of 0 shows a success toast and closes the screen.
	 * Otherwise the server msg, or the generic error when none was stored, is shown and the form
	 * stays open for another try.
	 */
	private final IHttp submitTask = new IHttp() {

		@Override
		public void onHttpPreExecute(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean flag = false;
			try {
				JSONObject jsonObj = (JSONObject) bean.getResponseData();
				// Unlike the detail task, a null reply stores no desc, so onHttpExecuteFailed
				// falls back to the generic error string.
				if (jsonObj != null) {
					int result = JsonUtils.getInt(jsonObj, "result");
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
			UIUtils.showToast("提交成功");
			finish();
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
		public void onHttpProgressUpdate(HttpBean bean, Integer p) {

		}

	};

	/**
	 * Builds each question row from scratch by its type text: single choice, multiple choice or
	 * subjective. It tags the row with that type so submit() can tell rows apart, and it wires
	 * listeners that write answers into submitBean.
	 */
	class MyAdapter extends IAdapter<List<QuestionaireDetail.ListTmBean>> {
		private final SparseBooleanArray selectionMap = new SparseBooleanArray();

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<QuestionaireDetail.ListTmBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);

		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup paramViewGroup) {

			// A fresh row is inflated on every call and contentView is not reused. The returned
			// view always carries listeners bound to this position's xqlist key.
			final QuestionaireDetail.ListTmBean listTmBean = datas
					.get(position);
			if (TextUtils.equals(listTmBean.getLxString(), "单选题")) {
				contentView = getLayoutInflater().inflate(
						R.layout.item_questionaire_detail_radiogroup, null);
				contentView.setTag(listTmBean.getLxString());
				TextView tvSubject = (TextView) contentView
						.findViewById(R.id.tv_subject);
				final RadioGroup radioGroup1 = (RadioGroup) contentView
						.findViewById(R.id.radio_group1);
				final RadioGroup radioGroup2 = (RadioGroup) contentView
						.findViewById(R.id.radio_group2);
				RadioButton radioButtonDx = (RadioButton) contentView
						.findViewById(R.id.radioButton);
				final EditText text1 = (EditText) contentView
						.findViewById(R.id.edittext);
				// Rows are numbered from 1. A question at position 0 with text "Q" shows "1、Q",
				// and a missing text shows just the number.
				tvSubject
						.setText((position + 1)
								+ "、"
								+ (TextUtils.isEmpty(listTmBean.getTm()) ? ""
										: listTmBean.getTm()));
				radioGroup1.setTag(listTmBean.getUuid());
				final List<QuestionaireDetail.ListTmBean.ListTmxxBean> listTmxx = listTmBean.getListTmxx();
				// radio_group2, which holds the "other" button with its text field, stays hidden
				// unless one of the options has the content "其他".
				if (listTmxx != null && listTmxx.size() > 0) {
					radioGroup2.setVisibility(View.GONE);
					for (int i = 0; i < listTmxx.size(); i++) {
						QuestionaireDetail.ListTmBean.ListTmxxBean listTmxxBean = listTmxx.get(i);
						RadioButton radioButton = new RadioButton(context);

						radioButton.setTag(listTmxxBean.getUuid());
						// The "other" option reuses the layout's button in radio_group2 instead of
						// a new one. Its id is stored on that button's tag.
						if ("其他".equals(listTmxxBean.getContent())) {
							radioGroup2.setVisibility(View.VISIBLE);
							radioButtonDx.setTag(listTmxxBean.getUuid());
							radioButtonDx
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												// The two groups are separate RadioGroups, so
												// choosing "other" clears any ordinary choice by
												// hand. Only one id ever stays under this question's
												// key.
												radioGroup1.check(-1);
												String uuid = (String) buttonView
														.getTag();
												submitBean
														.getmPostData()
														.put("xqlist["
																+ position
																+ "].xxid", uuid);
											} else {
												// Removal happens only when the stored id is this
												// button's own, so an unchecked option never erases
												// a different option's id that was stored for the
												// same question.
												if (buttonView.getTag().equals(submitBean
														.getmPostData()
														.get(
																"xqlist["
																		+ position
																		+ "].xxid"))) {
													submitBean
															.getmPostData()
															.remove(
																	"xqlist["
																			+ position
																			+ "].xxid");
												}
											}
										}
									});
						} else {
							radioButton
									.setText(TextUtils.isEmpty(listTmxxBean
											.getContent()) ? "" : listTmxxBean
											.getContent());
							radioGroup1.addView(radioButton);
							radioButton
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												// Choosing an ordinary option clears the "other"
												// button in radio_group2, keeping the two groups
												// mutually exclusive.
												radioGroup2.check(-1);
												String uuid = (String) buttonView
														.getTag();
												submitBean
														.getmPostData()
														.put("xqlist["
																+ position
																+ "].xxid", uuid);
											} else {
												if (buttonView.getTag().equals(submitBean
														.getmPostData()
														.get(
																"xqlist["
																		+ position
																		+ "].xxid"))) {
													submitBean
															.getmPostData()
															.remove(
																	"xqlist["
																			+ position
																			+ "].xxid");
												}
											}
										}
									});
						}

					}
				}

			} else if (TextUtils.equals(listTmBean.getLxString(), "多选题")) {
				contentView = getLayoutInflater().inflate(
						R.layout.item_questionaire_detail, null);
				contentView.setTag(listTmBean.getLxString());
				TextView tvSubject = (TextView) contentView
						.findViewById(R.id.tv_subject);
				RadioGroup radioGroup = (RadioGroup) contentView
						.findViewById(R.id.radio_group);
				tvSubject
						.setText((position + 1)
								+ "、"
								+ (TextUtils.isEmpty(listTmBean.getTm()) ? ""
										: listTmBean.getTm()));
				// For multiple choice, the key holds all checked option ids joined by commas.
				// Checking appends an id, and unchecking takes it out.
				radioGroup.setTag(listTmBean.getUuid());
				List<QuestionaireDetail.ListTmBean.ListTmxxBean> listTmxx = listTmBean.getListTmxx();
				if (listTmxx != null && listTmxx.size() > 0) {
					for (int i = 0; i < listTmxx.size(); i++) {
						QuestionaireDetail.ListTmBean.ListTmxxBean listTmxxBean = listTmxx.get(i);
						CheckBox checkBox = new CheckBox(context);
						checkBox.setTag(listTmxxBean.getUuid());
						if ("其他".equals(listTmxxBean.getContent())) {
							// The "other" checkbox is wrapped with a text field in a horizontal
							// layout. submit() finds it by looking for a LinearLayout among the
							// group's children.
							LinearLayout linearLayout = new LinearLayout(
									QuestionaireDetailActivity.this);
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							linearLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							EditText etCheckbox = new EditText(
									QuestionaireDetailActivity.this);
							// The field width is a fixed 400 pixels; only the height follows its
							// content.
							etCheckbox.setLayoutParams(new LinearLayout.LayoutParams(400,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							etCheckbox.setHint(listTmxxBean.getContent());
							linearLayout.addView(checkBox);
							linearLayout.addView(etCheckbox);
							// Adding at index i keeps the options in the same order as listTmxx,
							// with the "other" layout in its own slot.
							radioGroup.addView(linearLayout, i);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									String uuid = (String) buttonView.getTag();
									String key = "xqlist[" + position + "].xxid";
									if (isChecked) {
										if (submitBean.getmPostData()
												.containsKey(key)) {
											submitBean
													.getmPostData()
													.put(key,
															submitBean
																	.getmPostData()
																	.get(key)
																	+ ","
																	+ uuid);
										} else {
											submitBean.getmPostData().put(key,
													uuid);
										}
									} else {
										if (submitBean.getmPostData()
												.containsKey(key)) {
											String str = (String) submitBean
													.getmPostData().get(key);
											String[] strs = str.split(",");
											if (strs.length > 1) {
												// remove the id wherever it sits in the comma-separated list
												String rest = ("," + str + ",").replace("," + uuid + ",", ",");
												submitBean
														.getmPostData()
														.put(key,
																rest.substring(1, rest.length() - 1));
											} else {
												// With a single id stored, unchecking removes the
												// whole key, so the question counts as unanswered
												// again in submit().
												submitBean.getmPostData()
														.remove(key);
											}
										}
									}
								}
							});
						} else {
							checkBox.setText(TextUtils.isEmpty(listTmxxBean
									.getContent()) ? "" : listTmxxBean
									.getContent());
							radioGroup.addView(checkBox, i);
							checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									String uuid = (String) buttonView.getTag();
									String key = "xqlist[" + position + "].xxid";
									if (isChecked) {
										if (submitBean.getmPostData()
												.containsKey(key)) {
											submitBean
													.getmPostData()
													.put(key,
															submitBean
																	.getmPostData()
																	.get(key)
																	+ ","
																	+ uuid);
										} else {
											submitBean.getmPostData().put(key,
													uuid);
										}
									} else {
										if (submitBean.getmPostData()
												.containsKey(key)) {
											String str = (String) submitBean
													.getmPostData().get(key);
											String[] strs = str.split(",");
											if (strs.length > 1) {
												// remove the id wherever it sits in the comma-separated list
												String rest = ("," + str + ",").replace("," + uuid + ",", ",");
												submitBean
														.getmPostData()
														.put(key,
																rest.substring(1, rest.length() - 1));
											} else {
												submitBean.getmPostData()
														.remove(key);
											}
										}
									}
								}
							});
						}

					}
				}
			} else if (TextUtils.equals(listTmBean.getLxString(), "主观题")) {
				contentView = getLayoutInflater().inflate(
						R.layout.item_questionaire_detail, null);
				contentView.setTag(listTmBean.getLxString());
				TextView tvSubject = (TextView) contentView
						.findViewById(R.id.tv_subject);
				final RadioGroup radioGroup = (RadioGroup) contentView
						.findViewById(R.id.radio_group);
				tvSubject
						.setText((position + 1)
								+ "、"
								+ (TextUtils.isEmpty(listTmBean.getTm()) ? ""
										: listTmBean.getTm()));
				radioGroup.setTag(listTmBean.getUuid());
				// A subjective row holds a yes button, a no button and a text field, added in that
				// order. submit() relies on that order to read the field as child 2.
				RadioButton radioButton = new RadioButton(context);
				radioButton.setText("是");
				radioGroup.addView(radioButton);
				RadioButton radioButton2 = new RadioButton(context);
				radioButton2.setText("否");
				radioGroup.addView(radioButton2);
				final EditText editText = new EditText(
						QuestionaireDetailActivity.this);
				editText.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// The field is added after this listener is set, but the listener reaches it
				// through the final local. Yes enables and focuses the field; no disables it and
				// clears the text, so no stale answer is sent.
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// The checked button is looked up by id through the activity, and
								// its label, not its id, decides between yes and no.
								RadioButton tempButton = (RadioButton) findViewById(checkedId);
								if (tempButton.isChecked()) {
									String text = (String) tempButton.getText();
									if ("是".equals(text)) {
										editText.setEnabled(true);
										editText.setFocusable(true);
										editText.setFocusableInTouchMode(true);
										editText.requestFocus();
										editText.findFocus();
									} else {
										editText.setEnabled(false);
										editText.setFocusable(false);
										editText.setFocusableInTouchMode(false);
										editText.requestFocus();
										editText.findFocus();
										editText.setText("");
									}
								}
							}
						});
				radioGroup.addView(editText);
			}

			return contentView;
		}
	}
}
