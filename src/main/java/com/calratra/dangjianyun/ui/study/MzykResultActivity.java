/*
 * Grades a submitted exam and shows the result. It reads the total score, the questions and the
 * user's answer records from the intent, computes the score once in `calculateScore`, and shows
 * the score next to the total. `calculateScore` also fills `sparseBooleanArray` with a right/wrong
 * flag per question index. It runs before the adapter is created, and `getView` reads those flags
 * to colour each question's correct options. The share button passes the intent's `detailUrl` to
 * `ShareUtils`.
 */
package com.calratra.dangjianyun.ui.study;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.ShareUtils;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.model.MzykDetailBean.QuestionsBean;
import com.calratra.dangjianyun.model.MzykDetailBean.QuestionsBean.AnswersBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;

import java.util.List;

public class MzykResultActivity extends SherlockActivity{
	private CssListView listView;
	private TextView tvResult;
	
	private int totalScore;
	List<QuestionsBean> questionBeans;
	private List<QuestionsBean> mAnswers;
	/**
	 * Right/wrong flag per question index. Positions never stored read as false, as
	 * `SparseBooleanArray.get` defaults to false.
	 */
	SparseBooleanArray sparseBooleanArray;
	private String detailUrl;
	private MyAdapter myAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mzyk_result);
		ExitApplication.getInstance().addActivity(this);
		
		totalScore = getIntent().getIntExtra("totalScore", 0);
		questionBeans = getIntent().getParcelableArrayListExtra("questions");
		mAnswers = getIntent().getParcelableArrayListExtra("answers");
		
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("考试结果");
		
		 findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 tvResult = (TextView) findViewById(R.id.tv_result);
		 listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
		int score = calculateScore();
		tvResult.setText("您本次考试的得分为" + score + "\n" + "满分为" + totalScore +"分，感谢您的参与！");
		  myAdapter = new MyAdapter(this, null, questionBeans, com.jalsaren.chatroom.R.id.listView);
    	listView.setAdapter(myAdapter);
    	((TextView) findViewById(R.id.shareTv)).setText("分享");
    	findViewById(R.id.shareTv).setVisibility(View.VISIBLE);
    	findViewById(R.id.shareTv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtils.showShare(MzykResultActivity.this, getIntent().getStringExtra("detailUrl"));
			}
		});
	}
	
	/**
	 * 计算得分
	 */
	private int calculateScore(){
		int score = 0 ;
		sparseBooleanArray = new SparseBooleanArray();
		for(int i = 0 ; i < questionBeans.size(); i++){
			sparseBooleanArray.put(i, false);
			QuestionsBean questionsBean = questionBeans.get(i);
			// The answer records are matched to questions by index, so the loop stops at the first
			// question with no record. That question and all later ones score nothing.
			if(mAnswers == null || mAnswers.size() < i + 1){
				break;
			}
			QuestionsBean answerQuestionsBean = mAnswers.get(i);
			if(answerQuestionsBean == null || answerQuestionsBean.getAnswers() == null||answerQuestionsBean.getAnswers().size() == 0){
				continue;
			}
			List<AnswersBean> answersBeans1 = questionsBean.getAnswers();
			List<AnswersBean> answersBeans2 = answerQuestionsBean.getAnswers();
			// A single-choice question is right when its one pick has `isAnswer` 1. The points
			// come from the answer record, which copied the question's score.
			if(questionsBean.getType() == 1){
				if(1 == answersBeans2.get(0).getIsAnswer()){
					sparseBooleanArray.put(i, true);
					score +=answerQuestionsBean.getScore();
				}
			}else if(questionsBean.getType() == 2){//多选题
				boolean isRight = true;
				// For multiple choice, every option with `isAnswer` 1 must appear among the picks
				// by uuid, and a pick whose `isAnswer` is 2 fails the question. With options A(1),
				// B(1) and C(2): picking A and B scores, picking A, B and C fails on C, and
				// picking only A fails because B is not found.
				for(int j = 0 ; j < answersBeans1.size(); j++){
					AnswersBean answersBean1 = answersBeans1.get(j);
					if(answersBean1.getIsAnswer() != 1){
						continue;
					}
					boolean isChecked = false;
					for(int k = 0; k < answersBeans2.size(); k ++){
						AnswersBean answersBean2 = answersBeans2.get(k);
						if(answersBean2.getIsAnswer() == 2){
							isRight = false;
							break;
						}
						if(TextUtils.equals(answersBean1.getUuid(), answersBean2.getUuid())){
							isChecked = true; // keep looking: a wrong pick anywhere loses the question
						}
					}
					if(!isChecked){
						isRight = false;
						break;
					}
				}
				if(isRight){
					sparseBooleanArray.put(i, true);
					score +=answerQuestionsBean.getScore();
				}
			}
		}
		return score;
	}
	
	class MyAdapter extends IAdapter<List<QuestionsBean>>{

		public MyAdapter(Context cxt, IAdapterClick clicker, List<QuestionsBean> questionaires, int listViewId) {
			super(cxt, clicker, questionaires, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			ViewHolder holder;
			// Row views are reused through `ViewHolder`, so the answers container is cleared below
			// before the new options are added.
			if(contentView == null){
				contentView =  getLayoutInflater().inflate(R.layout.item_mzyk_result, null);
				holder = new ViewHolder();
				holder.title = (TextView) contentView.findViewById(R.id.tv_title);
				holder.answers = (LinearLayout) contentView.findViewById(R.id.layout_answers);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			
			QuestionsBean questionaire = datas.get(position);
			holder.title.setText((position + 1) + "." + questionaire.getTitle());
			
			boolean isRight = sparseBooleanArray.get(position);
			holder.answers.removeAllViews();
			for(AnswersBean answersBean : questionaire.getAnswers()){
				TextView textView = new TextView(MzykResultActivity.this);
				textView.setTextColor(getResources().getColor(R.color.text_color_middle));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setText("." + answersBean.getContent());
				// Only options with `isAnswer` 1 are recoloured: green when the question was
				// graded right and red otherwise. All other options keep the middle text colour.
				if(answersBean.getIsAnswer() == 1){
					if(isRight)
						textView.setTextColor(Color.GREEN);
					else
						textView.setTextColor(Color.RED);
				}
				holder.answers.addView(textView);
			}
			return contentView;
		}
		class ViewHolder {
			public TextView title; 
			
			public LinearLayout answers;
		}
	}
}
