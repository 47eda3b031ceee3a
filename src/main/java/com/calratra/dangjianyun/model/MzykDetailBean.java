/*
 * Exam detail parsed by Gson: duration, total score, a detail URL and the list of questions, each
 * carrying its answer options. QuestionsBean and AnswersBean both implement Parcelable so the
 * question list can be put into an Intent. In both classes the Parcel read and write must use the
 * same field order, because Parcel values are positional.
 */
package com.calratra.dangjianyun.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 在线考试题库详细（Gson 解析 getLxyzmobileExam 的 info）。duration 以分钟计。
 * 题目与答案为 Parcelable，以便交卷时传给结果页。
 */
public class MzykDetailBean {

	/**
	 * In minutes; a timer in milliseconds needs duration * 60 * 1000, so 30 becomes 1,800,000.
	 */
	private int duration;

	/**
	 * Taken from the server as given; it is not summed from the question scores here.
	 */
	private int totalScore;

	private String detailUrl;

	private List<QuestionsBean> questions;

	public int getDuration() {
		return duration;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public List<QuestionsBean> getQuestions() {
		return questions;
	}

	/** 题目；type 1 单选、2 多选 */
	public static class QuestionsBean implements Parcelable {

		private String uuid;

		private String title;

		private int type;

		private int score;

		private String examId;

		private String isOpen;

		private String createTime;

		private List<AnswersBean> answers;

		public QuestionsBean() {
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them: uuid, title, type, score,
		 * examId, isOpen, createTime, then the answers. A new field must be added at the same
		 * position in both methods, or every later value is read into the wrong field.
		 */
		protected QuestionsBean(Parcel in) {
			uuid = in.readString();
			title = in.readString();
			type = in.readInt();
			score = in.readInt();
			examId = in.readString();
			isOpen = in.readString();
			createTime = in.readString();
			// createTypedArrayList rebuilds the options with AnswersBean.CREATOR, the counterpart
			// of writeTypedList below; a null list written there reads back as null.
			answers = in.createTypedArrayList(AnswersBean.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(uuid);
			dest.writeString(title);
			dest.writeInt(type);
			dest.writeInt(score);
			dest.writeString(examId);
			dest.writeString(isOpen);
			dest.writeString(createTime);
			dest.writeTypedList(answers);
		}

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		/**
		 * The Android framework looks up this public static CREATOR field by name to rebuild a
		 * QuestionsBean from a Parcel, so its name and modifiers must stay as they are.
		 */
		public static final Creator<QuestionsBean> CREATOR = new Creator<QuestionsBean>() {
			@Override
			public QuestionsBean createFromParcel(Parcel in) {
				return new QuestionsBean(in);
			}

			@Override
			public QuestionsBean[] newArray(int size) {
				return new QuestionsBean[size];
			}
		};

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getExamId() {
			return examId;
		}

		public void setExamId(String examId) {
			this.examId = examId;
		}

		public String getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(String isOpen) {
			this.isOpen = isOpen;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public List<AnswersBean> getAnswers() {
			return answers;
		}

		public void setAnswers(List<AnswersBean> answers) {
			this.answers = answers;
		}

		/** 选项；isAnswer 1 为正确答案、2 为错误 */
		public static class AnswersBean implements Parcelable {

			private String uuid;

			private String content;

			private int isAnswer;

			/**
			 * Other classes cannot create an option directly; instances come only from reflection
			 * or from a Parcel.
			 */
			private AnswersBean() {
				// 供 Gson 使用
			}

			/**
			 * Must read uuid, content and isAnswer in the same order that writeToParcel writes
			 * them.
			 */
			protected AnswersBean(Parcel in) {
				uuid = in.readString();
				content = in.readString();
				isAnswer = in.readInt();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(uuid);
				dest.writeString(content);
				dest.writeInt(isAnswer);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Used by createTypedArrayList in QuestionsBean to rebuild each option from the
			 * Parcel.
			 */
			public static final Creator<AnswersBean> CREATOR = new Creator<AnswersBean>() {
				@Override
				public AnswersBean createFromParcel(Parcel in) {
					return new AnswersBean(in);
				}

				@Override
				public AnswersBean[] newArray(int size) {
					return new AnswersBean[size];
				}
			};

			public String getUuid() {
				return uuid;
			}

			public String getContent() {
				return content;
			}

			public int getIsAnswer() {
				return isAnswer;
			}

		}

	}

}
