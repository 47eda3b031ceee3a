/*
 * Loads one exam over HTTP with the session id and the `uuid` extra, then shows its questions one
 * at a time while recording the user's picks in `mAnswers`, a list indexed like `questionsBeans`.
 * `getMzykDetail` sends the request. The `task` callbacks accept only a response whose `result` is
 * 0, parse its `info` object into `MzykDetailBean`, render the first question and start a
 * one-second countdown on `handler`. The option listeners read `mAnswers` at `qustionPosition`, so
 * `initQuestionView` must create that position's record before the user can touch its options.
 * Submit asks for confirmation, passes the total score, detail URL, questions and answers to
 * `MzykResultActivity`, then finishes.
 */
package com.calratra.dangjianyun.ui.study;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.MzykDetailBean;
import com.calratra.dangjianyun.model.MzykDetailBean.QuestionsBean;
import com.calratra.dangjianyun.model.MzykDetailBean.QuestionsBean.AnswersBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MzykActivity extends SherlockActivity implements OnClickListener{
	private TextView tvHour,tvMinute,tvSecond,tvCurPosition,tvSubject;
	private RadioGroup radioGroup;
	private Button btnPre,btnNext,btnSubmit;
	
	/**
	 * Index of the question on screen. It is shared by `initQuestionView`, the option listeners
	 * and the previous/next buttons.
	 */
	private int qustionPosition = 0;
	
	private String uuid;
	private MzykDetailBean mzykDetailBean;
	private List<QuestionsBean> questionsBeans;
	/**
	 * Per-question answer records, kept at the same index as `questionsBeans`. Each record holds
	 * only the options the user picked, and the whole list is what the result screen grades.
	 */
	private final List<QuestionsBean> mAnswers = new ArrayList<MzykDetailBean.QuestionsBean>();
	/**
	 * Remaining exam time in seconds; the countdown runnable decrements it and `refreshTime`
	 * renders it.
	 */
	private int duration;
	private int hour,minute,second;
	private int totalScore;
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mzyk);
		ExitApplication.getInstance().addActivity(this);
		
		uuid = getIntent().getStringExtra("uuid");
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("每周一考");
		
		 findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 tvHour = (TextView) findViewById(R.id.tv_hour);
		 tvMinute = (TextView) findViewById(R.id.tv_minute);
		 tvSecond = (TextView) findViewById(R.id.tv_second);
		 tvCurPosition = (TextView) findViewById(R.id.tv_cur_position);
		 tvSubject = (TextView) findViewById(R.id.tv_subject);
		 radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		 btnPre = (Button) findViewById(R.id.btn_pre);
		 btnNext = (Button) findViewById(R.id.btn_next);
		 btnSubmit= (Button) findViewById(R.id.btn_submit);
		 
		 btnPre.setOnClickListener(this);
		 btnNext.setOnClickListener(this);
		 btnSubmit.setOnClickListener(this);
		 
		 getMzykDetail();
	}

	private void refreshTime(){
		 // Splits the seconds into clock fields; for example 3725 gives 3725/60/60 = 1 hour,
		 // 3725/60%60 = 2 minutes and 3725%60 = 5 seconds.
		 hour = duration / 60 / 60;
		 minute = duration / 60 % 60;
		 second = duration % 60;
		tvHour.setText(String.valueOf(hour));
		tvMinute.setText(String.valueOf(minute));
		tvSecond.setText(String.valueOf(second));
		// Once the countdown reaches zero, previous/next are disabled so the user can no longer
		// move between questions; submit stays enabled.
		if(duration == 0){
			btnPre.setEnabled(false);
			btnNext.setEnabled(false);
		}else{
			btnPre.setEnabled(true);
			btnNext.setEnabled(true);
		}
	}
	private void initQuestionView(){
		QuestionsBean questionsBean = questionsBeans.get(qustionPosition);
		List<AnswersBean> answersBeans = questionsBean.getAnswers();
		// A question with no options is not rendered at all, and no answer record is created for
		// it.
		if(answersBeans == null || answersBeans.size() == 0){
			return ;
		}
		// On the first visit to a position, builds its answer record by copying the question's
		// fields except the options, which start as an empty list the listeners fill.
		if(mAnswers.size() <= qustionPosition||mAnswers.get(qustionPosition) == null){
			QuestionsBean calculateQuestionsBean = new QuestionsBean();
			calculateQuestionsBean.setCreateTime(questionsBean.getCreateTime());
			calculateQuestionsBean.setExamId(questionsBean.getExamId());
			calculateQuestionsBean.setIsOpen(questionsBean.getIsOpen());
			calculateQuestionsBean.setScore(questionsBean.getScore());
			calculateQuestionsBean.setTitle(questionsBean.getTitle());
			calculateQuestionsBean.setType(questionsBean.getType());
			calculateQuestionsBean.setUuid(questionsBean.getUuid());
			calculateQuestionsBean.setAnswers(new ArrayList<AnswersBean>());
			mAnswers.add(qustionPosition, calculateQuestionsBean);
		}
		
		tvCurPosition.setText((qustionPosition + 1) + "/" + questionsBeans.size());
		tvSubject.setText((qustionPosition + 1) + "." + StringUtils.nullToString(questionsBean.getTitle()));
		// `radioGroup` is the container for both question types, so the previous question's
		// buttons are removed before the new ones are built.
		radioGroup.removeAllViews();
		// Type 1 renders as single-choice radio buttons and type 2 as independent check boxes; any
		// other type shows only the title and counter.
		if(1 == questionsBean.getType()){
			// Replaces the record's picks with a one-element list holding the checked button's
			// tagged `AnswersBean`, so a single-choice record never holds more than one option.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton tempButton = (RadioButton) findViewById(checkedId);
					if(tempButton != null){
						if(mAnswers.get(qustionPosition).getAnswers() != null 
								|| mAnswers.get(qustionPosition).getAnswers().size() > 0){
							mAnswers.get(qustionPosition).getAnswers().clear();
						}
						if(tempButton.isChecked()){
							AnswersBean answersBean = (AnswersBean) tempButton.getTag();
							List<AnswersBean> tempAnswersBeans = new ArrayList<MzykDetailBean.QuestionsBean.AnswersBean>();
							tempAnswersBeans.add(answersBean);
							mAnswers.get(qustionPosition).setAnswers(tempAnswersBeans);
						}
					}
				}
			});
			for(AnswersBean answersBean : answersBeans){
				RadioButton radioButton = new RadioButton(this);
				radioButton.setTag(answersBean);
				radioButton.setText(TextUtils.isEmpty(answersBean.getContent()) ?  "" : answersBean.getContent());
				// Restores an earlier pick when the user returns to this question. `contains`
				// matches against the same `AnswersBean` objects that were stored as button tags.
				List<AnswersBean> answersBeans2 = mAnswers.get(qustionPosition).getAnswers();
				if(answersBeans2.size() > 0 && answersBeans2.contains(answersBean)){
					radioButton.setChecked(true);
				}
				radioGroup.addView(radioButton);
			}
		}else if(2 == questionsBean.getType()){
			for(AnswersBean answersBean : answersBeans){
				CheckBox checkBox = new CheckBox(this);
				checkBox.setTag(answersBean);
				checkBox.setText(TextUtils.isEmpty(answersBean.getContent()) ?  "" : answersBean.getContent());
				
				List<AnswersBean> answersBeans2 = mAnswers.get(qustionPosition).getAnswers();
				if(answersBeans2.size() > 0 && answersBeans2.contains(answersBean)){
					checkBox.setChecked(true);
				}
				
				// Adds the tagged option on check only if it is absent and removes it on uncheck
				// only if present, so the record holds each option at most once.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(buttonView != null){
							AnswersBean answersBean = (AnswersBean) buttonView.getTag();
							if(isChecked){
								if(!mAnswers.get(qustionPosition).getAnswers().contains(answersBean)){
									mAnswers.get(qustionPosition).getAnswers().add(answersBean);
								}
							}else{
								if(mAnswers.get(qustionPosition).getAnswers().contains(answersBean)){
									mAnswers.get(qustionPosition).getAnswers().remove(answersBean);
								}
							}
						}
					}
				});
				radioGroup.addView(checkBox);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			// Both navigation cases stay within 0..size-1 and re-render the new position through
			// `initQuestionView`.
			if(qustionPosition == 0){
				UIUtils.showToast("没有上一题");
			}else{
				qustionPosition--;
				initQuestionView();
			}
			break;
		case R.id.btn_next:
			if(questionsBeans == null || qustionPosition + 1 >= questionsBeans.size()){
				UIUtils.showToast("没有下一题");
			}else{
				qustionPosition++;
				initQuestionView();
			}
			break;
		case R.id.btn_submit:
			// Both lists are passed to the result screen, which grades them position by position.
			if(questionsBeans == null){ // the exam has not loaded: there is nothing to submit
				break;
			}
			new AlertDialog.Builder(this)
			.setTitle("您确定提交答案吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MzykActivity.this,MzykResultActivity.class);
					intent.putExtra("totalScore", totalScore);
					intent.putExtra("detailUrl", mzykDetailBean.getDetailUrl());
					intent.putParcelableArrayListExtra("questions", (ArrayList<? extends Parcelable>) questionsBeans);
					intent.putParcelableArrayListExtra("answers", (ArrayList<? extends Parcelable>) mAnswers);
					startActivity(intent);
					dialog.dismiss();
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}
	private final IHttp task = new IHttp() {
        @Override
        public void onHttpProgressUpdate(final HttpBean httpData, final Integer progress) {

        }

        @Override
        public void onHttpPreExecute(final HttpBean httpData) {

        }

        @Override
        public boolean doHttpInBackground(final HttpBean httpData) {
            boolean bDeal = false;
            try {
                final JSONObject jsonObj = (JSONObject) httpData.getResponseData();

                if (jsonObj != null) {
                    // 解析
                    if (JsonUtils.getInt(jsonObj, "result") == 0) {
                        bDeal = true;

                    } else {
                        httpData.getOtherData().put("desc", JsonUtils.getString(jsonObj, "msg"));
                    }
                } else {
                    httpData.getOtherData().put("desc", "没有数据");
                }
            } catch (final Exception e) {
                logger.e(e);
            }
            return bDeal;
        }

        @Override
        public void onHttpExecuteSuccess(final HttpBean httpData) {
            final JSONObject jsonObj = ((JSONObject)httpData.getResponseData()).optJSONObject("info");
            mzykDetailBean = GsonUtil.getGson().fromJson(jsonObj.toString(), MzykDetailBean.class);
            if(mzykDetailBean != null){
            	 // The detail's duration is multiplied by 60 so the countdown can work in seconds;
            	 // for example 30 becomes 1800.
            	 duration = mzykDetailBean.getDuration() * 60;
            	 totalScore = mzykDetailBean.getTotalScore();
            	questionsBeans = mzykDetailBean.getQuestions();
            	// With no questions nothing is rendered and no countdown starts.
            	if(questionsBeans == null || questionsBeans.size() == 0){
            		return ;
            	}
            	initQuestionView();
            	refreshTime();
            	// Decrements once per second and reposts only while time remains; at zero
            	// `refreshTime` disables navigation and the runnable stops rescheduling itself.
            	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						duration --;
						refreshTime();
						if(duration > 0){
							handler.postDelayed(this, 1000);
						}
					}
				}, 1000);
            }
        }

        @Override
        public void onHttpExecuteFailed(final HttpBean httpData) {
            String desc = (String) httpData.getOtherData().get("desc");
            if (StringUtils.isNull(desc)) {
                desc = getString(R.string.err_server);
            }
            UIUtils.showToast(desc);
        }

        @Override
        public void onHttpCancelled(final HttpBean httpData) {
        }
    };
	/**
	 * Posts the stored session id and the exam `uuid` and hands the request to `HttpTask` with the
	 * `task` callbacks.
	 */
	private void getMzykDetail(){
		HttpBean httpBean = new HttpBean();
		httpBean.getmPostData()
		.put("sessionid", DJYPrefer.getInstance().getSessionid());
		httpBean.getmPostData()
		.put("uuid", uuid);
	
		httpBean.setBaseUrl("https://www.exam.example/mapi/getLxyzmobileExam.action");
		new HttpTask(httpBean, task, this);
	}
}
