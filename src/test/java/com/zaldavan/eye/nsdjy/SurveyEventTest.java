/*
 * Robolectric tests that drive the survey and event screens against the test server, then check
 * both what the screens show and what the server stored. Survey tests open a detail screen by uuid
 * through openSurvey, pick options through the question rows of its list, submit, and read the
 * stored result back through answers. Event tests open a detail through openEvent and wrap each
 * server action in reload, which waits for the toast and for a newly loaded detail before the
 * screen is checked again. Sign-in, list and dialog helpers come from StudyTest; open, waitFor,
 * toast and server come from the base class.
 */
package com.zaldavan.eye.nsdjy;

import static com.zaldavan.eye.nsdjy.StudyTest.answerDialog;
import static com.zaldavan.eye.nsdjy.StudyTest.footer;
import static com.zaldavan.eye.nsdjy.StudyTest.list;
import static com.zaldavan.eye.nsdjy.StudyTest.openNext;
import static com.zaldavan.eye.nsdjy.StudyTest.row;
import static com.zaldavan.eye.nsdjy.StudyTest.rowText;
import static com.zaldavan.eye.nsdjy.StudyTest.rows;
import static com.zaldavan.eye.nsdjy.StudyTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratra.dangjianyun.DJYUtil;
import com.calratra.dangjianyun.ui.dailyactivity.DailyActivity;
import com.calratra.dangjianyun.ui.dailyactivity.DailyDetailDetailActivity;
import com.calratra.dangjianyun.ui.find.GalleryPictureActivity;
import com.calratra.dangjianyun.ui.questionnaire.QuestionaireDetailActivity;
import com.calratra.dangjianyun.ui.questionnaire.QuestionnaireActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The survey and event jobs. */
public class SurveyEventTest extends AppTestBase {

	/**
	 * Forwards to StudyTest.text, which the tests use to read a view's text by activity and view
	 * id.
	 */
	private static String text(android.app.Activity a, int id) {
		return StudyTest.text(a, id);
	}

	// ---- surveys ----

	private QuestionaireDetailActivity openSurvey(String uuid) throws Exception {
		QuestionaireDetailActivity d = open(QuestionaireDetailActivity.class, new Intent().putExtra("uuid", uuid));
		// Both conditions are needed because the submit button and the question rows are what the
		// tests touch next; without the row check, getChildAt(q) in options would return null.
		waitFor(() -> d.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE && list(d).getChildCount() > 0);
		return d;
	}

	/** The option views of a survey question (row q of the list). */
	private static ViewGroup options(QuestionaireDetailActivity d, int q, int groupId) {
		// Row q must already be laid out as a child of the list. groupId chooses which option
		// group of that row is returned; the tests use radio_group, radio_group1 and radio_group2.
		return (ViewGroup) list(d).getChildAt(q).findViewById(groupId);
	}

	private static void fill(QuestionaireDetailActivity d, String name, String tel) {
		((EditText) d.findViewById(R.id.edit_name)).setText(name);
		((EditText) d.findViewById(R.id.edit_tel)).setText(tel);
	}

	/**
	 * Reads what the server stored for the survey with this uuid, so the tests check what was
	 * actually sent rather than what the screen shows; index 0 is the first stored answer.
	 */
	private static JsonArray answers(String survey) {
		return server.find("wjdc", "uuid", survey).getAsJsonArray("answers");
	}

	@Test
	public void surveyListOpensASurvey() throws Exception {
		QuestionnaireActivity a = open(QuestionnaireActivity.class);
		assertEquals("问卷调查", text(a, R.id.nickname));
		// The list loads asynchronously, so the row count is waited for before rows are read.
		waitFor(() -> rows(list(a)).getCount() == 3);
		assertEquals("党员学习需求调查|2024-05-18", rowText(row(list(a), 0)));
		assertEquals("已经是最后一页", footer(list(a)));
		row(list(a), 1).performClick();
		// The second row must start the detail screen with uuid w02, whose subject and notice then
		// load asynchronously.
		QuestionaireDetailActivity d = openNext(QuestionaireDetailActivity.class);
		assertEquals("w02", d.getIntent().getStringExtra("uuid"));
		waitFor(() -> text(d, R.id.tv_subject).length() > 0);
		assertEquals("主题党日活动满意度调查", text(d, R.id.tv_subject));
		assertEquals("每人限填一次。", text(d, R.id.tv_xqxz));
	}

	@Test
	public void surveyWithChoicesOnlyIsSentWithTheLoggedInName() throws Exception {
		signIn("lisi", "lisi1234");
		QuestionaireDetailActivity d = openSurvey("w02");
		// When signed in, the name and phone fields are prefilled from the member's profile, so no
		// fill call is needed here.
		assertEquals("李四", text(d, R.id.edit_name));
		assertEquals("13800000002", text(d, R.id.edit_tel));
		assertEquals("1、您对本月主题党日活动是否满意", ((TextView) list(d).getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
		options(d, 0, R.id.radio_group1).getChildAt(0).performClick();
		options(d, 0, R.id.radio_group1).getChildAt(1).performClick(); // a changed pick sends the last one
		// Question 2 allows several picks: options a and c both end up in picks, each as its own
		// tmId/xxid pair.
		options(d, 1, R.id.radio_group).getChildAt(0).performClick();
		options(d, 1, R.id.radio_group).getChildAt(2).performClick();
		d.findViewById(R.id.btn_submit).performClick();
		waitFor(d::isFinishing);
		assertEquals("提交成功", toast());
		JsonObject a = answers("w02").get(0).getAsJsonObject();
		assertEquals("李四", a.get("dtrname").getAsString());
		assertEquals("u1002", a.get("userId").getAsString());
		// Expected order: question 1's single pick first, then question 2's picks in option order.
		// userId is the signed-in member's id.
		assertEquals("[{\"tmId\":\"w02t1\",\"xxid\":\"w02t1b\"},{\"tmId\":\"w02t2\",\"xxid\":\"w02t2a\"},{\"tmId\":\"w02t2\",\"xxid\":\"w02t2c\"}]",
				a.get("picks").toString());
	}

	@Test
	public void surveyKeepsOtherTextAndSubjectiveAnswer() throws Exception {
		QuestionaireDetailActivity d = openSurvey("w01");
		fill(d, "赵敏", "15912345678");
		options(d, 0, R.id.radio_group1).getChildAt(2).performClick();
		// The third option of question 2 is itself a group: its radio button is child 0 and its
		// text field is child 1.
		ViewGroup other = (ViewGroup) options(d, 1, R.id.radio_group).getChildAt(2);
		other.getChildAt(0).performClick();
		((EditText) other.getChildAt(1)).setText("红色基地现场教学");
		// In the subjective question the yes option is child 0 and the text field is child 2.
		RadioGroup subjective = (RadioGroup) options(d, 2, R.id.radio_group);
		subjective.getChildAt(0).performClick(); // 是
		d.findViewById(R.id.btn_submit).performClick();
		// Read without waiting: the subjective check refuses the submit before any request is
		// made.
		assertEquals("请做完主观题目再提交", toast());
		((EditText) subjective.getChildAt(2)).setText("多安排案例教学");
		d.findViewById(R.id.btn_submit).performClick();
		waitFor(d::isFinishing);
		JsonObject a = answers("w01").get(0).getAsJsonObject();
		// others holds only the typed text of the picked other option, keyed by option id; w01t1c
		// is option index 2 of question 1.
		assertEquals("[{\"xxid\":\"w01t2c\",\"content\":\"红色基地现场教学\"}]", a.get("others").toString());
		assertEquals("多安排案例教学", a.get("xxms").getAsString());
		assertEquals("w01t1c", a.getAsJsonArray("picks").get(0).getAsJsonObject().get("xxid").getAsString());
	}

	@Test
	public void surveyWithOtherInTheMiddleAndSeveralSubjectiveQuestions() throws Exception {
		QuestionaireDetailActivity d = openSurvey("w03");
		fill(d, "赵敏", "15912345678");
		// "其他" is the middle option of both choice questions
		assertEquals(2, options(d, 0, R.id.radio_group1).getChildCount());
		assertEquals(View.VISIBLE, options(d, 0, R.id.radio_group2).getVisibility());
		options(d, 0, R.id.radio_group2).getChildAt(0).performClick();
		((EditText) list(d).getChildAt(0).findViewById(R.id.edittext)).setText("结合主题党日召开");
		// In question 2 the other group is child 1, the middle position.
		ViewGroup other = (ViewGroup) options(d, 1, R.id.radio_group).getChildAt(1);
		other.getChildAt(0).performClick();
		((EditText) other.getChildAt(1)).setText("研究志愿服务");
		// Questions 3 to 5 are subjective. Question 3 is answered yes with a text, question 4 yes
		// without one, and question 5 no, which needs no text.
		options(d, 2, R.id.radio_group).getChildAt(0).performClick();
		((EditText) options(d, 2, R.id.radio_group).getChildAt(2)).setText("会前准备不足");
		options(d, 3, R.id.radio_group).getChildAt(0).performClick();
		options(d, 4, R.id.radio_group).getChildAt(1).performClick(); // 否
		d.findViewById(R.id.btn_submit).performClick(); // 是 without a text
		assertEquals("请做完主观题目再提交", toast());
		((EditText) options(d, 3, R.id.radio_group).getChildAt(2)).setText("多讲身边事");
		d.findViewById(R.id.btn_submit).performClick();
		waitFor(d::isFinishing);
		JsonObject a = answers("w03").get(0).getAsJsonObject();
		// Both middle options are stored as ordinary picks, and their typed texts go to others.
		assertEquals("[{\"tmId\":\"w03t1\",\"xxid\":\"w03t1b\"},{\"tmId\":\"w03t2\",\"xxid\":\"w03t2b\"}]", a.get("picks").toString());
		assertEquals("[{\"xxid\":\"w03t1b\",\"content\":\"结合主题党日召开\"},{\"xxid\":\"w03t2b\",\"content\":\"研究志愿服务\"}]",
				a.get("others").toString());
		// xxms joins the subjective texts with a comma in question order, question 3's first, then
		// question 4's; the answer of no adds nothing.
		assertEquals("会前准备不足,多讲身边事", a.get("xxms").getAsString());
	}

	@Test
	public void surveyChecksNameAndPhoneAndUnansweredQuestions() throws Exception {
		QuestionaireDetailActivity d = openSurvey("w02");
		// Counted first so the test can prove that no failed submit stored an answer.
		int before = answers("w02").size();
		d.findViewById(R.id.btn_submit).performClick();
		// The checks run in this order: name, then contact, then phone format, and only then the
		// unanswered questions.
		assertEquals("请输入姓名", toast());
		fill(d, "赵敏", "");
		d.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入联系方式", toast());
		fill(d, "赵敏", "12345678901");
		d.findViewById(R.id.btn_submit).performClick();
		// 12345678901 fails the format only because its second digit is 2, outside 3 to 9.
		assertEquals("请输入正确的联系方式", toast());
		fill(d, "赵敏", "17712345678");
		d.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "请做完题目再提交".equals(toast()));
		assertFalse(d.isFinishing());
		// No answer was stored and the screen stays open.
		assertEquals(before, answers("w02").size());
		// the phone rule: 1, then 3 to 9, and nine more digits
		for (String ok : new String[] { "13012345678", "15912345678", "18812345678", "14512345678", "17012345678", "16612345678", "17312345678", "19912345678" }) {
			assertTrue(ok, DJYUtil.isPhone(ok));
		}
		// Each bad case breaks one part of the rule: empty, ten digits, twelve digits, second
		// digit 2, a comma, a trailing letter.
		for (String bad : new String[] { "", "1381234567", "138123456789", "12012345678", "1,012345678", "1381234567a" }) {
			assertFalse(bad, DJYUtil.isPhone(bad));
		}
	}

	// ---- events ----

	private DailyDetailDetailActivity openEvent(String uuid) throws Exception {
		// The title extra is what the list passes to the detail screen, as checked at the end of
		// eventListFiltersByTypeAndMine.
		DailyDetailDetailActivity d = open(DailyDetailDetailActivity.class, new Intent().putExtra("uuid", uuid).putExtra("title", "活动"));
		// A non-empty title shows the detail has loaded.
		waitFor(() -> text(d, R.id.tv_daily_title).length() > 0);
		return d;
	}

	/** Does the action and waits for the toast and the detail that the screen then loads again. */
	private static void reload(DailyDetailDetailActivity d, Runnable action, String toast) throws Exception {
		// The detail object is read by reflection before the action. Waiting for a different
		// reference (!=) proves the screen loaded the detail again after the action, not only that
		// the toast appeared.
		Object before = ReflectionHelpers.getField(d, "dailyActionDetail");
		action.run();
		waitFor(() -> toast.equals(toast()) && ReflectionHelpers.getField(d, "dailyActionDetail") != before);
	}

	private static View cell(DailyDetailDetailActivity d, int grid, int i) {
		GridView g = (GridView) d.findViewById(grid);
		// A null convertView makes the adapter build a fresh cell from its current data, whether
		// or not the grid has laid that cell out.
		return g.getAdapter().getView(i, null, g);
	}

	@Test
	public void eventListFiltersByTypeAndMine() throws Exception {
		signIn("lisi", "lisi1234");
		DailyActivity a = open(DailyActivity.class);
		ListView lv = list(a);
		// The first page holds five events. Clicking the footer loads the next page, bringing the
		// count to seven, and the footer then marks the last page.
		waitFor(() -> rows(lv).getCount() == 5);
		View shown = row(lv, 0);
		assertEquals("[兴趣日常活动]|党员读书会|即将开始|发起者：|机关第一党支部|参与：|0人|2099-01-01至2099-01-31|共读《习近平新时代中国特色社会主义思想学习纲要》。",
				rowText(shown));
		StudyTest.footerView(lv).performClick();
		waitFor(() -> "已经是最后一页".equals(footer(lv)));
		assertEquals(7, rows(lv).getCount());

		a.findViewById(R.id.btn_daily_type).performClick();
		// popupWindow2 is the type menu. popuwindow_1 filters to the two vote events, and
		// popuwindow_0 later brings back all five.
		PopupWindow types = ReflectionHelpers.getField(a, "popupWindow2");
		types.getContentView().findViewById(R.id.popuwindow_1).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("投票活动", text(a, R.id.btn_daily_type));
		assertTrue(rowText(row(lv, 1)).startsWith("[投票活动]|最美党员风采投票|正在进行|"));

		types.getContentView().findViewById(R.id.popuwindow_0).performClick();
		waitFor(() -> rows(lv).getCount() == 5);
		a.findViewById(R.id.btn_daily_my).performClick();
		// popupWindow1 is the mine menu. popuwindow_my keeps only the one event the signed-in
		// member joined.
		PopupWindow mine = ReflectionHelpers.getField(a, "popupWindow1");
		mine.getContentView().findViewById(R.id.popuwindow_my).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("我参与的", text(a, R.id.btn_daily_my));
		assertTrue(rowText(row(lv, 0)).startsWith("[普通活动]|春季植树活动|已经结束|"));
		// the first list's row view reused for this event keeps none of the other's organiser and description
		assertEquals("[普通活动]|春季植树活动|已经结束|发起者：|参与：|2人|2023-03-10至2023-03-12", rowText(rows(lv).getView(0, shown, lv)));

		// The title extra carries the event's type name, not the event's own name.
		row(lv, 0).performClick();
		Intent i = nextStarted();
		assertEquals(DailyDetailDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("ev05", i.getStringExtra("uuid"));
		assertEquals("普通活动", i.getStringExtra("title"));
	}

	@Test
	public void pictureVoteIsStoredAndPicturesOpen() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		DailyDetailDetailActivity d = openEvent("ev01");
		assertEquals("[投票活动]", text(d, R.id.tv_daily_action_type));
		assertEquals(View.VISIBLE, d.findViewById(R.id.gv_daily_vote).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.radio_group_vote).getVisibility());
		// Cell 1 is the second candidate; clicking its photo opens the gallery at that index.
		View second = cell(d, R.id.gv_daily_vote, 1);
		assertEquals("候选人：刘秀英", rowText(second));
		second.findViewById(R.id.img_photo).performClick();
		GalleryPictureActivity g = openNext(GalleryPictureActivity.class);
		assertEquals(1, g.getIntent().getIntExtra("selectposition", -1));
		// Entry 1 of piclist is that candidate's picture URL on the test server, so the list keeps
		// the grid's order.
		assertEquals(server.url() + "/img/ev01p2.png", ((List<?>) g.getIntent().getSerializableExtra("piclist")).get(1));

		second.findViewById(R.id.radioButton).performClick();
		GridView grid = (GridView) d.findViewById(R.id.gv_daily_vote);
		grid.getAdapter().getView(1, cell(d, R.id.gv_daily_vote, 0), grid); // the first entry's cell reused for the picked one, as on scrolling
		reload(d, d.findViewById(R.id.btn_vote)::performClick, "投票成功");
		assertEquals("已参加", text(d, R.id.btn_vote));
		assertFalse(d.findViewById(R.id.btn_vote).isEnabled());
		// After the vote, the button shows joined and is disabled, and the participant count goes
		// from zero to one.
		assertEquals("1人", text(d, R.id.tv_daily_participant));
		JsonObject vote = server.find("wxEvents", "uuid", "ev01").getAsJsonArray("votes").get(0).getAsJsonObject();
		assertEquals("ev01p2", vote.get("pollId").getAsString());
		// The stored vote names the picked candidate and is recorded as anonymous.
		assertTrue(vote.get("anonymous").getAsBoolean());
	}

	@Test
	public void textPollNeedsAChoiceThenVotes() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		DailyDetailDetailActivity d = openEvent("ev02");
		RadioGroup choices = (RadioGroup) d.findViewById(R.id.radio_group_vote);
		assertEquals(View.VISIBLE, choices.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.gv_daily_vote).getVisibility());
		assertEquals("社区志愿服务", ((TextView) choices.getChildAt(1)).getText().toString());
		// Voting with nothing chosen gives a toast at once and leaves the button enabled.
		d.findViewById(R.id.btn_vote).performClick();
		assertEquals("请先选中一项", toast());
		assertTrue(d.findViewById(R.id.btn_vote).isEnabled());
		choices.getChildAt(1).performClick();
		reload(d, d.findViewById(R.id.btn_vote)::performClick, "投票成功");
		assertEquals("已参加", text(d, R.id.btn_vote));
		// Still two choices after the reload, so reloading replaces the options rather than adding
		// them again.
		assertEquals(2, choices.getChildCount());
		assertEquals("ev02p2", server.find("wxEvents", "uuid", "ev02").getAsJsonArray("votes").get(0).getAsJsonObject().get("pollId").getAsString());
	}

	@Test
	public void selectionEntriesAreLikedOnce() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		DailyDetailDetailActivity d = openEvent("ev03");
		assertEquals("[评选活动]", text(d, R.id.tv_daily_action_type));
		assertEquals(View.VISIBLE, d.findViewById(R.id.gv_daily_elect).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.btn_vote).getVisibility());
		// rowText joins the cell's texts with |: entry title, author, branch and like count, here
		// 20.
		assertEquals("书法：不忘初心|王明|机关第一党支部|20", rowText(cell(d, R.id.gv_daily_elect, 0)));
		// Each cell call builds a new view, so the like is clicked on a fresh cell; after the
		// reload the count reads 21.
		reload(d, cell(d, R.id.gv_daily_elect, 0).findViewById(R.id.tv_elect_love)::performClick, "点赞成功");
		assertEquals("书法：不忘初心|王明|机关第一党支部|21", rowText(cell(d, R.id.gv_daily_elect, 0)));
		cell(d, R.id.gv_daily_elect, 0).findViewById(R.id.tv_elect_love).performClick();
		// A second like on the same entry ends with a toast saying it was already liked; it is
		// waited for, not read at once.
		waitFor(() -> "您已点过赞".equals(toast()));
	}

	@Test
	public void signUpAndCancelFollowTheRules() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		DailyDetailDetailActivity d = openEvent("ev04");
		assertEquals(View.GONE, d.findViewById(R.id.layout_vote).getVisibility());
		assertEquals("我要报名", text(d, R.id.tv_daily_action_attend));
		assertEquals("0人", text(d, R.id.tv_daily_participant));
		// Each reload waits for the new detail, so the attend label and participant count are read
		// after they have been refreshed: sign-up gives one, cancel gives zero.
		reload(d, d.findViewById(R.id.tv_daily_action_attend)::performClick, "参加成功");
		assertEquals("取消报名", text(d, R.id.tv_daily_action_attend));
		assertEquals("1人", text(d, R.id.tv_daily_participant));
		reload(d, d.findViewById(R.id.tv_daily_action_attend)::performClick, "取消成功");
		assertEquals("我要报名", text(d, R.id.tv_daily_action_attend));
		assertEquals("0人", text(d, R.id.tv_daily_participant));

		DailyDetailDetailActivity other = openEvent("ev06"); // another branch's event
		// For an event of another branch, the attend control shows a no-permission label instead
		// of sign-up.
		assertEquals("无权限", text(other, R.id.tv_daily_action_attend));
		DailyDetailDetailActivity ended = openEvent("ev05");
		assertEquals("已经结束", text(ended, R.id.tv_daily_action_status));
		// An ended event hides the attend control entirely.
		assertEquals(View.GONE, ended.findViewById(R.id.tv_daily_action_attend).getVisibility());
	}

	@Test
	public void commentShowsInTheNextDetail() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		DailyDetailDetailActivity d = openEvent("ev04");
		ListView comments = (ListView) d.findViewById(R.id.listView_comment);
		// The seeded comment is built straight from the adapter, as writer, time and text.
		assertEquals("王五|2024-05-16 09:30|我们支部也报名参加。", rowText(comments.getAdapter().getView(0, null, comments)));
		d.findViewById(R.id.tv_daily_action_comment).performClick();
		answerDialog("");
		// An empty comment is refused with a toast, read without waiting.
		assertEquals("请填写内容", toast());
		d.findViewById(R.id.tv_daily_action_comment).performClick();
		// The dialog answer is wrapped in reload because answering the dialog is what sends the
		// comment.
		reload(d, () -> answerDialog("我报名参加。"), "评论成功");
		ListView after = (ListView) d.findViewById(R.id.listView_comment);
		// Two comments now: the seeded one plus the new one, which is listed first.
		assertEquals(2, after.getAdapter().getCount());
		String first = rowText(after.getAdapter().getView(0, null, after));
		// Only the start and end are checked, the signed-in member's name and the text, because
		// the middle holds the send time.
		assertTrue(first, first.startsWith("张三|") && first.endsWith("|我报名参加。"));
	}
}
